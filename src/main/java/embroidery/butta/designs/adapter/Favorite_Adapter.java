/*
 * Shows favorite designs as a grid of thumbnail cards in a RecyclerView. The constructor sets a
 * cell width of half the screen width, and each bind sizes the row frame, the card and the
 * thumbnail from it, picking the card size by screen density. Glide loads the thumbnail from the
 * item's image path, and its listener hides the row's progress spinner when loading ends, whether
 * it succeeds or fails. A tap on the card hands the position, the card view and the item's design
 * path to the listener set through setonRecycleViewItemClickListnerFiles.
 */
package embroidery.butta.designs.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import embroidery.butta.designs.R;
import embroidery.butta.designs.dst.DSTColors;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class Favorite_Adapter extends RecyclerView.Adapter<Favorite_Adapter.ViewHolderList1> {

    /**
     * Stays null until setonRecycleViewItemClickListnerFiles is called, and card taps are ignored
     * while it is null.
     */
    RecyclerViewItemClickListener listener = null;
    List<ImageItem> listcategory = new ArrayList<>();
    List<Bitmap> listbmps = new ArrayList<>();
    Activity context;
    private final DisplayMetrics displayMetrics;
    private int width;
    private int height;
    public String filePath = "";
    public byte[] dstDataGlobal;
    public ArrayList<DSTColors> colorsesGlobal;
    private FileInfo fileInfo;

    /**
     * Sizes come from the device's pixel width: on a 1080 px wide screen, width is 540 and height
     * is 630. The list is kept by reference, not copied.
     */
    public Favorite_Adapter(Activity contexts, List<ImageItem> listcategory) {
        this.context = contexts;
        this.listcategory = listcategory;
        displayMetrics = context.getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        width = deviceWidth / 2;
        height = width + 90;
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite, parent, false);
        ViewHolderList1 viewHolderList1 = new ViewHolderList1(view);
        return viewHolderList1;
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {
        // The image path goes to Uri.parse unchanged, so it must already be written in URI form.
        String item = listcategory.get(position).getImagePath();

        float dp = 100f;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        // The thumbnail fills its parent, is centred horizontally and sits above the caption view;
        // its top margin is a fifth of width, which is 108 px when width is 540.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, R.id.txtCategory);
        params.setMargins(5, width / 5, 5, 0);

        // card size depends on the screen density bucket
        LinearLayout.LayoutParams cardparams = null;
        // Card width and height are width minus an offset for each density bucket. With width 540,
        // an xhdpi screen gets a 515 by 500 card. Densities between the buckets, such as 420 or
        // 560 dpi, fall to the default 510 by 510.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                cardparams = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                cardparams = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                cardparams = new LinearLayout.LayoutParams(width - 25, width);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                cardparams = new LinearLayout.LayoutParams(width - 25, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                cardparams = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                cardparams = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            default:
                cardparams = new LinearLayout.LayoutParams(width - 30, width - 30);
        }


        // The row frame is a width-by-width square centred in its parent, 540 by 540 in the
        // example above.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.gravity = Gravity.CENTER;
        cardparams.setMargins(10, 10, 10, 10);
        layoutParams.setMargins(5, 0, 5, 0);
        // The animator calls setImageLevel on the thumbnail with values from 0 to 100, repeating
        // without end, and a new one is started on every bind.
        ObjectAnimator animator = ObjectAnimator.ofInt(holder.ivThumb, "ImageLevel", 0, 100);
        animator.setRepeatCount(Animation.INFINITE);
        animator.start();
        // Glide's older API is used here: the listener is typed on Uri and GlideDrawable, and ALL
        // keeps both the source image and the transformed image in the disk cache.
        Glide.with(context).load(Uri.parse(item))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Uri, GlideDrawable>() {
                    // Returning false from either callback lets Glide go on to put the image or
                    // its error drawable into the target; the callbacks only hide the spinner.
                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.ivThumb);

        // The spinner's drawable is tinted by multiplying its pixels with the seekcolor_1 colour.
        holder.progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.Rel_row.setLayoutParams(layoutParams);
        holder.card_view.setLayoutParams(cardparams);
        holder.ivThumb.setLayoutParams(params);
        holder.txtCategory.setText(listcategory.get(position).getId());
        // The handler captures the position at bind time and reads the item from listcategory
        // again when tapped, so the list must still hold that index at that moment.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, holder.card_view, listcategory.get(position).getDesignPath(), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listcategory.size();
    }

    /**
     * Passing null turns card taps off again.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for a position
     * with the same type, which means the same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row's views, looked up once from row_favorite so that binds do not search the view
     * tree again.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivThumb;
        RelativeLayout Rel_row;
        TextView txtCategory;
        private final ProgressBar progressBar;
        private final LinearLayout llrow;
        private final CardView card_view;

        public ViewHolderList1(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.rowimage_Iv);
            progressBar = itemView.findViewById(R.id.progress);
            llrow = itemView.findViewById(R.id.llrow);
            Rel_row = itemView.findViewById(R.id.Rel_row);
            this.card_view = itemView.findViewById(R.id.card_view);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            // A click on the item view itself goes to the empty onClick below; card taps are
            // handled by the listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}

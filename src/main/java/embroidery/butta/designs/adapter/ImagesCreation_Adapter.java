/*
 * Shows created design images as a grid of thumbnail cards. The constructor takes half the screen
 * width as the cell size, and each bind sizes the row frame, the card (by screen density bucket)
 * and the thumbnail from it. Glide reads each image from a local file path with a cross-fade, and
 * its listener hides the row's progress spinner once loading succeeds or fails. A card tap hands
 * the position, the card view and the item's design path to the registered listener.
 */
package embroidery.butta.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import embroidery.butta.designs.R;
import embroidery.butta.designs.dst.DSTColors;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagesCreation_Adapter extends RecyclerView.Adapter<ImagesCreation_Adapter.ViewHolderList1> {

    /**
     * Null until setonRecycleViewItemClickListnerFiles is called; card taps do nothing while it is
     * null.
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
     * On a 720 px wide screen, width becomes 360 and height 450. The list is kept by reference,
     * not copied.
     */
    public ImagesCreation_Adapter(Activity contexts, List<ImageItem> listcategory) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listimages, parent, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {
        String item = listcategory.get(position).getImagePath();
        // Logs the raw path at error level, with tag Item, on every bind.
        Log.e("Item", " " + item);
        float dp = 100f;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        // The thumbnail fills its parent, centred horizontally, with a top margin of width / 5,
        // which is 72 px when width is 360.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(5, width / 5, 5, 0);

        // card size depends on the screen density bucket
        LinearLayout.LayoutParams cardparams = null;
        // With width 360, an hdpi screen gets a 335 by 360 card and an xxhdpi screen a 330 by 320
        // card. Densities outside the listed buckets get the default 330 by 330.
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
        // cardparams is set by every branch, the default included, so it is not null here. The row
        // frame is a centred square of side width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.gravity = Gravity.CENTER;
        cardparams.setMargins(10, 10, 10, 10);
        layoutParams.setMargins(5, 0, 5, 0);

        Glide.with(context).load(Uri.parse("file:///" + item)).transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    // Returning false in both callbacks leaves Glide to show the image or its
                    // error drawable; the callbacks only hide the spinner.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.ivThumb);
        // Tints the spinner by multiplying its drawable with the seekcolor_1 colour.
        holder.progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.Rel_row.setLayoutParams(layoutParams);
        holder.card_view.setLayoutParams(cardparams);
        holder.ivThumb.setLayoutParams(params);
        holder.txtCategory.setText(listcategory.get(position).getId());
        // The position is captured at bind time, and the design path is read from listcategory
        // only when the card is tapped.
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
     * Returning the position as the view type means a holder is reused only for the same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the views of one row_listimages row, looked up once when the holder is created.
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
            // Clicks on the item view itself reach the empty onClick below; card taps go through
            // the listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}

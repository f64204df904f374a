/*
 * Shows a grid of image thumbnails with their ids in a RecyclerView, sizing each card from half
 * the screen width and loading pictures through Glide. The constructor sorts the given list by id
 * and copies it into listsearch. filter later rebuilds the shown list from that copy and triggers
 * a full rebind. onBindViewHolder lays out each row, starts the image load and wires a tap on the
 * card to the listener set through setonRecycleViewItemClickListnerFiles.
 */
package embroidery.butta.designs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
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

import androidx.annotation.NonNull;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ListImages_Adapter extends RecyclerView.Adapter<ListImages_Adapter.ViewHolderList1> {
    RecyclerViewItemClickListener listener = null;
    /**
     * List that is shown; the constructor replaces it with the caller's list object itself, so the
     * sort and filter also change the caller's list.
     */
    List<ImageItem> listcategory = new ArrayList<>();
    List<Bitmap> listbmps=new ArrayList<>();
    Activity context;
    /**
     * Full sorted copy that filter reads from; nothing in this class changes it after
     * construction.
     */
    List<ImageItem> listsearch;
    private final DisplayMetrics displayMetrics;
    public byte[] dstDataGlobal;
    public ArrayList<DSTColors> colorsesGlobal;
    public String filePath = "";
    /**
     * Half the screen width in pixels; the card, thumbnail and margin sizes are all derived from
     * it.
     */
    private int width;
    private int height;
    private FileInfo fileInfo;

    /**
     * Example: a screen 1080 pixels wide gives width 540 and height 630.
     */
    public ListImages_Adapter(Activity context, List<ImageItem> dataList) {

        this.context = context;
        this.listsearch = new ArrayList<>();
        this.listcategory = dataList;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        this.width = widthPixels / 2;
        this.height = width + 90;
        // Sorts in place by id, ignoring case, before listsearch is filled, so the shown list and
        // the filter source share this order.
        Collections.sort(dataList, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem o1, ImageItem o2) {
                return o1.getId().compareToIgnoreCase(o2.getId());
            }
        });
        this.listsearch.addAll(this.listcategory);
    }

    @NonNull
    @Override
    public ViewHolderList1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listimages, parent, false);
        ViewHolderList1 holderList = new ViewHolderList1(v);
        return holderList;
    }

    /**
     * Layout parameters are built fresh on every bind and assigned to the row, card and thumbnail.
     * The image path and position are captured in final locals for the Glide callback and the
     * click handler.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolderList1 holder, final int position) {
        final int pos = position;
        final String finalItem = listcategory.get(position).getImagePath();
        RelativeLayout.LayoutParams params = null;
        LinearLayout.LayoutParams layoutParams = null;
        FrameLayout.LayoutParams paramsLogo = null;

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, Resources.getSystem().getDisplayMetrics());
        // Thumbnail fills the card above the caption, with a top margin of one fifth of width, for
        // example 108 pixels when width is 540.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, R.id.txtCategory);
        params.setMargins(5, this.width / 5, 5, 0);


        // Card size depends on the exact density bucket. Any density not listed here, such as 420
        // dpi, takes the default of width minus 30 on both sides. Example at 480 dpi with width
        // 540: a card of 510 by 500 pixels.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: // 120

                layoutParams = new LinearLayout.LayoutParams(width - 12, this.width);

                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                layoutParams = new LinearLayout.LayoutParams(width - 12, this.width);

                break;
            case DisplayMetrics.DENSITY_HIGH: // 240
                layoutParams = new LinearLayout.LayoutParams(width - 25, this.width);

                break;
            case DisplayMetrics.DENSITY_XHIGH: // 320
                layoutParams = new LinearLayout.LayoutParams(width - 25, this.width - 40);

                break;
            case DisplayMetrics.DENSITY_XXHIGH: //480
                layoutParams = new LinearLayout.LayoutParams(width - 30, this.width - 40);

                break;
            case DisplayMetrics.DENSITY_XXXHIGH: //640
                layoutParams = new LinearLayout.LayoutParams(width - 30, this.width - 40);

                break;

            default:
                layoutParams = new LinearLayout.LayoutParams(width - 30, this.width - 30);


        }
        // The row container is a width-by-width square centered in its parent, so with width 540
        // it is 540 by 540, while the card inside it, with its 10-pixel margins, is smaller.
        paramsLogo = new FrameLayout.LayoutParams(this.width, this.width);
        paramsLogo.gravity = Gravity.CENTER;
        layoutParams.setMargins(10, 10, 10, 10);
        paramsLogo.setMargins(5, 0, 5, 0);

        // Glide caches both the source and the resized image on disk. The listener hides the
        // spinner on both success and failure. Returning false from either callback lets Glide
        // still put the image, or apply its own error handling, on ivThumb.
        Glide.with(context).load(Uri.parse(finalItem))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Uri, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri
                            model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);

                        return false;
                    }
                }).into(holder.ivThumb);

        // Tints the spinner's indeterminate drawable with the app color, using multiply blending.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);


        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.Rel_row.setLayoutParams(paramsLogo);
        holder.card_view.setLayoutParams(layoutParams);
        holder.ivThumb.setLayoutParams(params);
        holder.txtCategory.setText(listcategory.get(position).getId());
        // A tap on the card reports the bound position and image path with isLoading false;
        // nothing is sent if no listener has been registered.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(pos, holder.card_view, finalItem, false);
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return listcategory.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;

    }

    /**
     * Each position is its own view type, so RecyclerView never reuses a holder bound to one
     * position for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Lowercases the query with the default locale and keeps the items whose lowercased id
     * contains it. An empty query restores every item from listsearch, and a null query throws.
     * Example: "ro" keeps ids "Rose" and "Arrow" but not "Lily". notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void filter(String chartext) {

        chartext = chartext.toLowerCase(Locale.getDefault());
        listcategory.clear();
        Log.e("chartext..", "..." + chartext.length());
        if (chartext.length() == 0) {
            listcategory.addAll(listsearch);
        } else {
            for (ImageItem item : listsearch) {
                if (item.getId().toLowerCase(Locale.getDefault()).contains(chartext)) {
                    listcategory.add(item);
                }

            }
        }
        notifyDataSetChanged();

    }


    /**
     * Looks up the row's views once, when the holder is created, so each bind can reach them
     * directly.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivThumb, Progress_Thumb;
        RelativeLayout Rel_row;
        private final LinearLayout llrow;
        private final ProgressBar progressBar;
        TextView txtCategory;
        private final CardView card_view;

        public ViewHolderList1(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.rowimage_Iv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            llrow = (LinearLayout) itemView.findViewById(R.id.llrow);
            Rel_row = (RelativeLayout) itemView.findViewById(R.id.Rel_row);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


        }
    }

}

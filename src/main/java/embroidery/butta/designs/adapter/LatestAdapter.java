/*
 * Shows the latest designs as cards with an 80 dp square thumbnail and a caption, sized by their
 * content rather than by screen width. Each bind loads the item's image path through Glide, whose
 * listener hides the row's spinner when the load ends. A card tap passes the position, the card
 * view and that same image path to the registered listener. The constructor also fills listsearch
 * with the items the list holds at that moment.
 */
package embroidery.butta.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import embroidery.butta.designs.R;
import embroidery.butta.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.ViewHolderList1> {

    /**
     * Null until setonRecycleViewItemClickListnerFiles is called; card taps are ignored while it
     * is null.
     */
    RecyclerViewItemClickListener listener = null;
    List<ImageItem> listcategory = new ArrayList<>();
    Activity context;
    /**
     * A separate list filled once in the constructor with the same items; later adds or removals
     * on listcategory do not reach it.
     */
    List<ImageItem> listsearch;
    private int width;
    private int height;


    /**
     * width is half the screen's pixel width and height is 90 more, for example 540 and 630 on a
     * 1080 px wide screen. listcategory is kept by reference.
     */
    public LatestAdapter(Activity contexts, List<ImageItem> listcategory) {
        this.context = contexts;
        this.listcategory = listcategory;
        listsearch = new ArrayList<>();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int deviceWidth = displaymetrics.widthPixels;
        int deviceHeight = displaymetrics.heightPixels;
        width = deviceWidth / 2;
        height = width + 90;
        listsearch.addAll(listcategory);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_latest, parent, false);
        ViewHolderList1 viewHolderList1 = new ViewHolderList1(view);
        return viewHolderList1;
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {

        final String item = listcategory.get(position).getImagePath();
        float dp = 80f;

        // 80 dp is converted with the system display metrics: at density 2.0 the thumbnail is 160
        // px square, and at 3.0 it is 240 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Card and frame params wrap their content, so the card's size follows its children plus
        // the padding set below.
        LinearLayout.LayoutParams cardparams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        cardparams.setMargins(10, 5, 10, 5);
        layoutParams.setMargins(5, 0, 5, 0);
        // This second setMargins call replaces the first, leaving 10 px on every side.
        cardparams.setMargins(10, 10, 10, 10);


        // The path goes to Uri.parse unchanged. Glide's older API is used, and ALL keeps both
        // source and transformed images in the disk cache.
        Glide.with(context).load(Uri.parse(item))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Uri, GlideDrawable>() {
                    // Returning false in both callbacks lets Glide put the image or its error
                    // drawable into the target; the callbacks only hide the spinner.
                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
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
        // Tints the spinner by multiplying its drawable with the seekcolor_1 colour.
        holder.progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1),
                        android.graphics.PorterDuff.Mode.MULTIPLY);

        // No view type override is given, so any holder may be reused for any position;
        // visibility, scale type and sizes are therefore set again on every bind.
        holder.ivThumb.setVisibility(View.VISIBLE);
        // CENTER_INSIDE shrinks an image larger than the 80 dp box so it fits whole without
        // cropping, and leaves a smaller image at its own size.
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.card_view.setLayoutParams(cardparams);
        holder.card_view.setPadding(10, 10, 10, 10);
        holder.ivThumb.setLayoutParams(params);
        holder.txtCategory.setText(listcategory.get(position).getId());
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener receives the image path captured at bind time as its third
                    // argument.
                    listener.onItemClick(position, holder.card_view, item, false);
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
     * Holds the views of one row_latest row; the card is looked up by the Latestcard_view id.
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
            this.card_view = itemView.findViewById(R.id.Latestcard_view);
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

/*
 * Feeds a RecyclerView with image cards sized from half the screen width, which the constructor
 * computes once. Each bind sizes the row, card and image views from that width, loads the item's
 * image path with Glide, and shows the item's id as the caption. A ProgressBar and an ImageLevel
 * animator run while the load is in flight, and the Glide listener stops both. Taps on a card go
 * to the listener given to setClickListener, along with the position and the item's design path.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import embroidery.butta.designs.R;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;
import embroidery.butta.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteImageAdapter extends RecyclerView.Adapter {
    public RecyclerViewItemClickListener clickListener = null;
    public final DisplayMetrics displayMetrics;
    public List<Object> filteredItems = new ArrayList<>();
    /**
     * The constructor replaces this with the caller's list without copying it, so later changes to
     * that list show on the next bind once the adapter is notified.
     */
    public List<ImageItem> items = new ArrayList();
    public String filterQuery = "";
    public Activity activity;
    /**
     * Half the screen width in pixels, fixed at construction; the row, card and image sizes in
     * every bind are derived from it.
     */
    public int columnWidth;
    public int itemHeight;

    /**
     * Caches the row's views once per inflate. The holder registers itself as the root view's
     * click listener, but its onClick is empty, so taps are handled by the card listener set
     * during bind.
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ProgressBar progressBar;
        public final LinearLayout llRow;
        public ImageView image;
        public RelativeLayout relRow;
        public final CardView cardView;
        public TextView txtCategory;

        public FavoriteViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.rowimage_Iv);
            this.progressBar = view.findViewById(R.id.progress);
            this.llRow = view.findViewById(R.id.llrow);
            this.relRow = view.findViewById(R.id.Rel_row);
            this.cardView = view.findViewById(R.id.card_view);
            this.txtCategory = view.findViewById(R.id.txtCategory);
            view.setOnClickListener(this);
        }

        /**
         * Static accessors used by the anonymous listeners in bind to reach the holder's final
         * views.
         */
        public static CardView getCardView(FavoriteViewHolder holder) {
            return holder.cardView;
        }

        public static ProgressBar getProgressBar(FavoriteViewHolder holder) {
            return holder.progressBar;
        }

        @Override
        public void onClick(View view) {
        }

    }

    public FavoriteImageAdapter(Activity activity, List<ImageItem> list) {
        this.activity = activity;
        this.items = list;
        this.displayMetrics = this.activity.getResources().getDisplayMetrics();
        int widthPixels = this.displayMetrics.widthPixels;
        int heightPixels = this.displayMetrics.heightPixels;
        // Integer division: a 1080 px wide screen gives a column of 540 and an item height of 630,
        // and a 1081 px screen also gives 540.
        this.columnWidth = widthPixels / 2;
        this.itemHeight = this.columnWidth + 90;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Bridges the framework's generic signature to the typed overload below; every holder
        // comes from onCreateViewHolder, so the cast holds.
        onBindViewHolder((FavoriteViewHolder) holder, i);
    }

    /**
     * Binding rebuilds all layout params on every call and starts a repeating animator, which
     * replaces the one of an earlier bind and ends when the image has loaded or failed.
     */
    public void onBindViewHolder(final FavoriteViewHolder viewHolder, final int i) {
        String imageUrl = this.items.get(i).getImagePath();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, Resources.getSystem().getDisplayMetrics());
        // The image fills the row above the caption, with a top margin of one fifth of the column
        // width, e.g. 108 px when the column is 540.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.txtCategory);
        layoutParams.setMargins(5, this.columnWidth / 5, 5, 0);
        // Card size depends on the screen density
        LinearLayout.LayoutParams layoutParams2;
        // Worked example at a 540 px column: DENSITY_XXHIGH gives a card of 510 x 500. A density
        // not listed here, such as 420 dpi, falls to the default and gives 510 x 510.
        switch (this.displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                layoutParams2 = new LinearLayout.LayoutParams(this.columnWidth - 12, this.columnWidth);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                layoutParams2 = new LinearLayout.LayoutParams(this.columnWidth - 12, this.columnWidth);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                layoutParams2 = new LinearLayout.LayoutParams(this.columnWidth - 25, this.columnWidth);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                layoutParams2 = new LinearLayout.LayoutParams(this.columnWidth - 25, this.columnWidth - 40);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                layoutParams2 = new LinearLayout.LayoutParams(this.columnWidth - 30, this.columnWidth - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                layoutParams2 = new LinearLayout.LayoutParams(this.columnWidth - 30, this.columnWidth - 40);
                break;
            default:
                layoutParams2 = new LinearLayout.LayoutParams(this.columnWidth - 30, this.columnWidth - 30);
                break;
        }
        // The row frame is a square one column wide, centred in its parent with 5 px side margins.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(this.columnWidth, this.columnWidth);
        layoutParams3.gravity = Gravity.CENTER;
        layoutParams2.setMargins(10, 10, 10, 10);
        layoutParams3.setMargins(5, 0, 5, 0);
        // ObjectAnimator finds setImageLevel from the property name, so levels from 0 to 100 reach
        // any level-aware drawable the image view holds.
        ObjectAnimator animator = ObjectAnimator.ofInt(viewHolder.image, "ImageLevel", new int[]{0, 100});
        // The image level cycles from 0 to 100 until the load ends.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Auto-cancel makes a later animator on the same image and property cancel this one when
        // it starts; that is how a rebind replaces the running animation.
        animator.setAutoCancel(true);
        animator.start();
        // DiskCacheStrategy.ALL caches both the source data and the decoded result. Both callbacks
        // return false, so Glide still applies the drawable, or its failure handling, to the image
        // view.
        Glide.with(this.activity).load(Uri.parse(imageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException loadException, Object obj, Target<Drawable> target, boolean isFirstResource) {
                loadException.printStackTrace();
                animator.cancel();
                FavoriteViewHolder.getProgressBar(viewHolder).setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                animator.cancel();
                FavoriteViewHolder.getProgressBar(viewHolder).setVisibility(View.GONE);
                return false;
            }
        }).into(viewHolder.image);
        // Tints the spinner on every bind by multiplying it with the seekcolor_1 colour.
        viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this.activity, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.relRow.setLayoutParams(layoutParams3);
        FavoriteViewHolder.getCardView(viewHolder).setLayoutParams(layoutParams2);
        viewHolder.image.setLayoutParams(layoutParams);
        viewHolder.txtCategory.setText(this.items.get(i).getId());
        // The position i is captured when the row is bound and is used both to look up the design
        // path and as the reported position; the fourth argument is always false.
        FavoriteViewHolder.getCardView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FavoriteImageAdapter.this.clickListener != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onClick: ");
                    sb.append(FavoriteImageAdapter.this.items.get(i).getDesignPath());
                    FavoriteImageAdapter.this.clickListener.onItemClick(i, FavoriteViewHolder.getCardView(viewHolder), FavoriteImageAdapter.this.items.get(i).getDesignPath(), false);
                }
            }
        });
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new FavoriteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_favorite, viewGroup, false));
    }

    /**
     * Passing null turns off tap reporting, since the card handler checks for null before calling.
     */
    public void setClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}

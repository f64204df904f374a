/*
 * RecyclerView adapter that shows design items as square cards sized from half the screen width. A
 * row shows a cached rendered bitmap if one exists; otherwise it downloads the design file on a
 * background thread and hands the bytes to the row's DSTViewer. When rendering completes, the
 * bitmap is shown through Glide and stored in thumbnails at the row's position. filter() narrows
 * the shown list against a snapshot of all items and drops the thumbnail cache. Taps go to two
 * optional listeners.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.R;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;
import embroidery.butta.designs.dst.DSTRenderingListener;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.ApiResponseModel;
import embroidery.butta.designs.model.Category;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class DesignAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Bytes of the design most recently passed to parseDesign; like fileInfo, each row that loads
     * overwrites it.
     */
    public byte[] dstBytes;
    /**
     * Half the display width in pixels, read once in the constructor; every row's card, frame and
     * image margin are sized from it.
     */
    public int halfWidth;
    /**
     * Colours of the most recently completed render, shared across rows, so it reflects whichever
     * row finished last.
     */
    public ArrayList colorList;
    public FileInfo fileInfo;
    public RecyclerViewItemClickListener clickListener = null;
    public OnDesignClickListener designClickListener = null;
    /**
     * Snapshot of every item given to the constructor; filter() rebuilds categories from it, and
     * getItemViewType uses its indexes.
     */
    public List allCategories;
    /**
     * Holds the very list passed to the constructor; getItemCount and binding read it.
     */
    public List categories = new ArrayList();
    /**
     * Rendered bitmaps indexed by adapter position; entries stay null where a row has not finished
     * rendering, and bindCategory downloads again for those.
     */
    public List thumbnails = new ArrayList();
    /**
     * Path returned by DesignDownloader.saveBitmap for the name Temp; each completed render
     * overwrites it.
     */
    public String tempPath = "";
    /**
     * Half width plus 90 pixels, e.g. a 1080-pixel-wide screen gives halfWidth 540 and cellSize
     * 630.
     */
    public int cellSize;
    public Runnable noOpTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    public interface OnDesignClickListener {
        void onDesignClick(int position, ApiResponseModel design);
    }

    public interface FilterListener {
        void onNoResults();

        void onResults();
    }


    /**
     * One row's views: the visible image, a DSTViewer that renders the design bitmap, the card and
     * the row containers. Its own click handler does nothing; taps are handled on the card in
     * bindCategory.
     */
    public class DesignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView cardView;
        public final LinearLayout linearRow;
        public ImageView image;
        public DSTViewer dstViewer;
        public RelativeLayout relativeRow;
        public TextView categoryLabel;

        public static CardView getCardView(DesignViewHolder designViewHolder) {
            return designViewHolder.cardView;
        }

        public DesignViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.rowimage_Iv);
            this.dstViewer = (DSTViewer) view.findViewById(R.id.dstimage_Iv);
            this.linearRow = (LinearLayout) view.findViewById(R.id.llrow);
            this.relativeRow = (RelativeLayout) view.findViewById(R.id.Rel_row);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.categoryLabel = (TextView) view.findViewById(R.id.txtCategory);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }


    /**
     * Copies the items into allCategories before any filtering, so the full set survives later
     * calls to filter().
     */
    public DesignAdapter(Activity activity, List list) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.activity = activity;
        this.categories = list;
        this.allCategories = new ArrayList();
        this.halfWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
        this.cellSize = this.halfWidth + 90;
        this.allCategories.addAll(this.categories);
    }

    /**
     * Same as the two-argument constructor, plus a listener that receives the tapped item cast to
     * ApiResponseModel.
     */
    public DesignAdapter(Activity activity, ArrayList<ApiResponseModel> list, OnDesignClickListener onDesignClickListener) {
        this(activity, list);
        this.designClickListener = onDesignClickListener;
    }

    @Override
    public DesignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DesignViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dst, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindCategory((DesignViewHolder) holder, i);
    }

    /**
     * Fills one row: the cached thumbnail if present, otherwise a download. It then sizes the
     * image, card and frame from halfWidth and wires the card's tap to both listeners.
     */
    public void bindCategory(DesignViewHolder designViewHolder, int position) {
        final Object item = this.categories.get(position);
        // ApiResponseModel items give their DST image URL; any other item is cast to Category and
        // gives its URL.
        final String url = item instanceof ApiResponseModel ? ((ApiResponseModel) item).getDstImageUrl() : ((Category) item).getUrl();
        // The size check is needed because thumbnails grows only as renders complete, so a later
        // position may have no entry yet.
        if (position < this.thumbnails.size() && this.thumbnails.get(position) != null) {
            // The cached bitmap is re-encoded as lossless PNG and given to Glide as bytes, the
            // same way a fresh render is shown.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ((Bitmap) this.thumbnails.get(position)).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            com.bumptech.glide.Glide.with(activity).load(byteArrayOutputStream.toByteArray()).into(designViewHolder.image);
        } else {
            loadDesign(url, designViewHolder, position);
        }
        // 100 dp in pixels from the system display metrics, used for both sides of the square
        // image, e.g. 300 at a density of 3.
        int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(applyDimension, applyDimension);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Top margin is a fifth of halfWidth, e.g. 108 pixels when halfWidth is 540.
        layoutParams.setMargins(5, this.halfWidth / 5, 5, 0);

        // The card is 12 pixels narrower than it is tall, e.g. 528 by 540; the frame inside is a
        // full halfWidth square, centred.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(halfWidth - 12, halfWidth);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(halfWidth, halfWidth);
        layoutParams3.gravity = Gravity.CENTER;
        layoutParams2.setMargins(5, 5, 5, 5);
        layoutParams3.setMargins(5, 0, 5, 0);

        // Binding the last row sets the downloader's shared busy flag.
        if (position == this.categories.size() - 1) {
            DesignDownloader.busy = true;
        }
        designViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        designViewHolder.relativeRow.setLayoutParams(layoutParams3);
        DesignViewHolder.getCardView(designViewHolder).setLayoutParams(layoutParams2);
        designViewHolder.image.setLayoutParams(layoutParams);
        // position and item are captured at bind time, so a tap reports the position this row had
        // when it was last bound.
        DesignViewHolder.getCardView(designViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerViewItemClickListener listener = DesignAdapter.this.clickListener;
                if (listener != null) {
                    listener.onItemClick(position, DesignViewHolder.getCardView(designViewHolder), url, false);
                }
                if (DesignAdapter.this.designClickListener != null) {
                    DesignAdapter.this.designClickListener.onDesignClick(position, (ApiResponseModel) item);
                }
            }
        });
    }

    public final void loadDesign(final String url, final DesignViewHolder dstViewerViewHolder, final int position) {
        System.out.println("TRACK 1");
        this.activity.getAssets();
        // The design downloads on a thread of its own, once, its stream closed; the row is filled
        // on the main thread.
        new Thread(() -> {
            try {
                System.out.println("TRACK 2");
                // Only spaces are percent-encoded before the URL is opened; other characters pass
                // as they are.
                String encodedUrl = url.replace(" ", "%20");
                byte[] bytes;
                try (InputStream in = DesignDownloader.openStream(encodedUrl)) {
                    bytes = IOUtils.toByteArray(in);
                }
                // parseDesign installs the rendering listener before the bytes are set and a
                // layout is requested.
                this.activity.runOnUiThread(() -> {
                    parseDesign(bytes, null, false, dstViewerViewHolder);
                    dstViewerViewHolder.dstViewer.setBytes(bytes);
                    // The row may be laid out already: the viewer sizes its bitmap on layout.
                    dstViewerViewHolder.dstViewer.requestLayout();
                });
            } catch (FileNotFoundException e) {
                // FileNotFoundException must be caught ahead of the broader IOException clause, as
                // Java requires for a subclass, and it is logged separately.
                e.printStackTrace();
                System.out.println("TRACK err 1 " + e.getMessage());
            } catch (IOException | NullPointerException e2) {
                // A design that could not be downloaded (no stream) leaves its row empty.
                e2.printStackTrace();
                System.out.println("TRACK err 2 " + e2.getMessage());
            }
        }).start();
    }

    /**
     * Records the bytes, reads the viewer's file info and prints its size. It then installs a
     * listener that, once the viewer finishes rendering, saves, shows and caches the bitmap and
     * keeps its colours.
     */
    public final void parseDesign(byte[] dstData, ArrayList dstColors, boolean isOverwrite, final DesignViewHolder dstViewerViewHolder) {
        this.dstBytes = dstData;
        this.fileInfo = new FileInfo();
        FileInfo fileinfo = dstViewerViewHolder.dstViewer.getfileinfo();
        this.fileInfo = fileinfo;
        // Each dimension is divided by 100 and scaled by 0.39, e.g. a Length of 2000 gives 7.8.
        double lengthInches = (fileinfo.Length / 100.0d) * 0.39d;
        double widthInches = (fileinfo.Width / 100.0d) * 0.39d;
        System.out.println(widthInches + " " + lengthInches);
        dstViewerViewHolder.dstViewer.setDSTRenderingListener(new DSTRenderingListener() {

            @Override
            public void renderingCompleted(ArrayList colors) {
                // Runs when the viewer reports rendering done; the bitmap is saved to a file
                // before it is compressed for display.
                DesignAdapter.this.tempPath = DesignDownloader.saveBitmap(DesignAdapter.this.activity, dstViewerViewHolder.dstViewer.getBitmap(), "Temp");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                dstViewerViewHolder.dstViewer.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                com.bumptech.glide.Glide.with(activity).load(byteArrayOutputStream.toByteArray()).into(dstViewerViewHolder.image);
                // Kept at the row's position, whatever order the renders finish in.
                int position = dstViewerViewHolder.getAdapterPosition();
                // Pads with nulls up to the row's position so set() has a slot, e.g. with 2
                // entries and position 4, three nulls are added.
                while (DesignAdapter.this.thumbnails.size() <= position) {
                    DesignAdapter.this.thumbnails.add(null);
                }
                DesignAdapter.this.thumbnails.set(position, dstViewerViewHolder.dstViewer.getBitmap());
                dstViewerViewHolder.dstViewer.setColorList(colors);
                DesignAdapter.this.colorList = colors;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public int getItemViewType(int i) {
        // One view type per design, so a row rebound after filter() keeps its own rendered thumbnail.
        return this.allCategories.indexOf(this.categories.get(i));
    }

    public void setClickListener(RecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Same as setClickListener.
     */
    public void setItemClickListener(RecyclerViewItemClickListener itemClickListener) {
        setClickListener(itemClickListener);
    }

    /**
     * Keeps the designs whose title (a file row's label) contains text, ignoring case; the caller's
     * list is filtered in place, so positions reported on a tap index that list.
     */
    public void filter(String text, FilterListener filterListener) {
        // Lower-cased with the default locale, like each title below, so both sides ignore case in
        // the same way.
        text = text.toLowerCase(Locale.getDefault());
        // Clearing first and refilling from allCategories lets a wider query bring back items that
        // an earlier, narrower one removed.
        this.categories.clear();
        for (Object design : this.allCategories) {
            String title = design instanceof ApiResponseModel ? ((ApiResponseModel) design).getTitle() : ((Category) design).getText();
            if (title.toLowerCase(Locale.getDefault()).contains(text)) {
                this.categories.add(design);
            }
        }
        // Cached thumbnails are indexed by position, which no longer holds.
        this.thumbnails.clear();
        // Exactly one of the listener's callbacks fires per call, before the view is refreshed.
        if (this.categories.isEmpty()) {
            filterListener.onNoResults();
        } else {
            filterListener.onResults();
        }
        // Full refresh, as any number of rows may have come or gone.
        notifyDataSetChanged();
    }
}

/*
 * Shows a grid of DST designs given as Category items whose URLs point at the design files, with a
 * rendered thumbnail in each row. Binding a row downloads its file on a worker thread, then on the
 * UI thread gives the bytes to the row's DSTViewer. When rendering completes, the bitmap is shown
 * through Glide and cached in listbmps by position. Once the cache holds as many bitmaps as there
 * are rows, binds use those bitmaps instead of downloading again. A tap reports the position and
 * URL to the RecyclerViewItemClickListener.
 */
package embroidery.butta.designs.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import embroidery.butta.designs.R;
import embroidery.butta.designs.dst.DSTColors;
import embroidery.butta.designs.dst.DSTRenderingListener;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.Category;
import embroidery.butta.designs.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class Dst_Adapter extends RecyclerView.Adapter<Dst_Adapter.ViewHolderList1> {

    Activity context;
    RecyclerViewItemClickListener listener = null;
    List<Category> listcategory = new ArrayList<>();
    /**
     * Bitmaps by row position, written in renderingCompleted. onBindViewHolder compares its size
     * with the list size to choose between the cached path and a download.
     */
    Map<Integer, Bitmap> listbmps = new HashMap<>();
    List<Category> listsearch;
    public String filePath = "";
    public byte[] dstDataGlobal;
    private FileInfo fileInfo;
    private int width;
    private int height;
    public ArrayList<DSTColors> colorsesGlobal;

    public Dst_Adapter(Activity c, List<Category> list) {
        this.context = c;
        this.listcategory = list;
        listsearch = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        //initializing the screen width & height
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // width is half the screen width, for example 540 px on a 1080 px screen. It sizes the
        // cards and the thumbnail margin.
        width = screenWidth / 2;
        height = width + 90;
        listsearch.addAll(this.listcategory);

    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dst, parent, false);
        return new ViewHolderList1(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {

        final String finalItem = listcategory.get(position).getUrl();

        // The cache is used only when its size equals the list size. For a list of 4 rows, all 4
        // must have rendered; until then every bind downloads again, even for rows already cached.
        if (listbmps.size() == listcategory.size()) {
            Log.e("listbmps>> ", "" + finalItem);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            listbmps.get(position).compress(Bitmap.CompressFormat.PNG, 100, stream);
            Glide.with(context).load(stream.toByteArray()).asBitmap().into(holder.ivThumb);
        } else {
            Log.e("Path>> ", "" + finalItem);
            try {
                loadDefaultDSTFile(finalItem, holder, position);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        // The thumbnail is 100 dp square and centered, with a top margin of width / 5, for example
        // 108 px when width is 540.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics()));
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll.setMargins(5, width / 5, 5, 0);

        // Cards have one size at every density: width minus 12 by width, for example 528 by 540 px
        // when width is 540.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 12, width);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, width);
        params2.gravity = Gravity.CENTER;
        params.setMargins(5, 5, 5, 5);
        params2.setMargins(5, 0, 5, 0);

        // Utils.islast becomes true when the last position is bound, and this class never resets
        // it.
        if (position == (listcategory.size() - 1)) {
            Utils.islast = true;
        }
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.Rel_row.setLayoutParams(params2);
        holder.card_view.setLayoutParams(params);
        holder.ivThumb.setLayoutParams(ll);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the row's URL as captured at bind time.
                    listener.onItemClick(position, holder.card_view, finalItem, false);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return listcategory.size();
    }


    /**
     * Recycle view item click listener
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Posted to the UI thread after each successful download; its body is empty.
     */
    private Runnable changeprogress = new Runnable() {
        @Override
        public void run() {
        }
    };

    private void loadDefaultDSTFile(final String path, final ViewHolderList1 holder, final int position) throws FileNotFoundException {

        System.out.println("TRACK 1");

        AssetManager assetManager = context.getAssets();
        // The URL is read on a worker thread, and the row is filled on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("TRACK 2");

                    // Only spaces are encoded, so "my design.dst" becomes "my%20design.dst" and
                    // every other character passes through unchanged.
                    String s = path.replace(" ", "%20");
                    Log.e("url ", "" + s);

                    // The URL is fetched once, for rendering and for the viewer's stored bytes.
                    final byte[] dstData;
                    // try-with-resources closes the stream even when reading fails.
                    try (InputStream dstStream = Utils.getInputstreamFromURL(s)) {
                        dstData = IOUtils.toByteArray(dstStream);
                    }
                    // Views are touched only on the UI thread. The render runnable is posted
                    // before changeprogress, so it runs first.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // renderDSTFile comes first so the listener is on the viewer before
                            // the bytes are set.
                            renderDSTFile(dstData, null, false, holder, position);            // render dst file
                            holder.dstimage_Iv.setBytes(dstData);      // set render file for preview and save
                        }
                    });

                    context.runOnUiThread(changeprogress);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    System.out.println("TRACK err 1 " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("TRACK err 2 " + e.getMessage());
                }
            }
        }).start();
    }


    private void renderDSTFile(byte[] dstData, ArrayList<DSTColors> dstColors, boolean isOverwrite, ViewHolderList1 holder, int position) {

        dstDataGlobal = dstData;
        fileInfo = new FileInfo();
        // The fresh FileInfo is replaced by the viewer's own. Its Width and Length are scaled into
        // two values that are only printed.
        fileInfo = holder.dstimage_Iv.getfileinfo();
        double iHeight = ((double) fileInfo.Width / 100) * 0.39;

        double iWidth = ((double) fileInfo.Length / 100) * 0.39;
        System.out.println(iWidth + " " + iHeight);
        holder.dstimage_Iv.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList<DSTColors> colors) {

                // Runs when rendering completes. It saves a copy under "Temp" into filePath, shows
                // a PNG copy through Glide, caches the bitmap and passes the colors back to the
                // viewer.
                filePath = Utils.saveBitmap(context, holder.dstimage_Iv.getBitmap(), "Temp");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                holder.dstimage_Iv.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(context).load(stream.toByteArray()).asBitmap().into(holder.ivThumb);
                // Bitmaps are kept by row position, which the cached branch in onBindViewHolder
                // reads; a row rendered again replaces its own.
                listbmps.put(position, holder.dstimage_Iv.getBitmap());
                holder.dstimage_Iv.setColorList(colors);
                colorsesGlobal = colors;
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for its own position.
        // That keeps the holder captured by the download thread tied to the right row.
        return position;
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout Rel_row;
        ImageView ivThumb;
        DSTViewer dstimage_Iv;

        private final LinearLayout llrow;
        private final CardView card_view;
        TextView txtCategory;

        public ViewHolderList1(View itemView) {
            super(itemView);

            ivThumb = (ImageView) itemView.findViewById(R.id.rowimage_Iv);
            dstimage_Iv = (DSTViewer) itemView.findViewById(R.id.dstimage_Iv);
            llrow = (LinearLayout) itemView.findViewById(R.id.llrow);
            Rel_row = (RelativeLayout) itemView.findViewById(R.id.Rel_row);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);

            // Taps on the row itself reach the empty onClick below; taps are handled on card_view
            // instead.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }
}

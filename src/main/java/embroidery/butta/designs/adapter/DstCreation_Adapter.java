/*
 * Shows a grid of local DST design files, given as file paths, with a rendered thumbnail in each
 * row. Binding a row reads the file and gives its bytes to the row's DSTViewer. When the viewer
 * reports that rendering is done, its bitmap is copied into the row's ImageView through Glide, and
 * the bitmap, saved path and colors are recorded in the adapter's fields. Card sizes come from
 * half the screen width and the screen density bucket. A tap on a card reports the position and
 * path to the RecyclerViewItemClickListener.
 */
package embroidery.butta.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
import embroidery.butta.designs.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DstCreation_Adapter extends RecyclerView.Adapter<DstCreation_Adapter.ViewHolderList1> {

    Activity context;
    RecyclerViewItemClickListener listener = null;
    List<String> listcategory = new ArrayList<>();
    /**
     * Rendered bitmaps, keyed by row position.
     */
    Map<Integer, Bitmap> listbmps = new HashMap<>();
    List<String> listsearch;
    /**
     * Path returned by Utils.saveBitmap. Every row that finishes rendering overwrites it, so it
     * belongs to the last row rendered, not to any chosen row.
     */
    public String filePath = "";
    /**
     * Set on every renderDSTFile call, so like colorsesGlobal it holds the data of the most
     * recently rendered row.
     */
    public byte[] dstDataGlobal;
    private FileInfo fileInfo;
    private final DisplayMetrics displayMetrics;
    private int width;
    private int height;
    public ArrayList<DSTColors> colorsesGlobal;

    public DstCreation_Adapter(Activity c, List<String> list) {
        this.context = c;
        this.listcategory = list;
        listsearch = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        //initializing the screen width & height
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // width is half the screen width, for example 540 px on a 1080 px screen. It sizes the
        // cards and the thumbnail's top margin.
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

        final String finalItem = listcategory.get(position);

        try {
            // A missing file only prints a stack trace; the row is still sized and can still be
            // tapped, but it gets no thumbnail.
            loadDefaultDSTFile(finalItem, holder, position);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        // The thumbnail is 100 dp square, converted with the system display metrics, and centered.
        // Its top margin is a fifth of width, for example 108 px when width is 540.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics()));
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll.setMargins(5, width / 5, 5, 0);

        LinearLayout.LayoutParams params = null;
        // The card size depends on the density bucket. For example, at xxhdpi with width 540 the
        // card is 510 by 500 px. Densities not listed here, including in-between values, use width
        // minus 30 in both directions.
        switch (this.displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                params = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                params = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                params = new LinearLayout.LayoutParams(width - 25, width);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                params = new LinearLayout.LayoutParams(width - 25, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                params = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                params = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            default:
                params = new LinearLayout.LayoutParams(width - 30, width - 30);
                break;
        }

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, width);
        params2.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);
        params2.setMargins(5, 0, 5, 0);

        // Utils.islast is set only when the last position is bound, and this class never resets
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
                // The path captured at bind time is passed on, not read again from the list.
                if (listener != null) {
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


    private void loadDefaultDSTFile(String path, ViewHolderList1 holder, int position) throws FileNotFoundException {

        System.out.println("TRACK 1");
        File files = new File(path);
        // Opening and at once closing the stream makes a missing file throw FileNotFoundException
        // to the caller before any read happens.
        InputStream inputStream = new FileInputStream(files);
        try {
            inputStream.close();
            System.out.println("TRACK 2");
            // The file is read twice: once for renderDSTFile and once for the viewer.
            // renderDSTFile is called first so the rendering listener is already on the viewer
            // before the viewer receives the bytes.
            renderDSTFile(Utils.readFile(files), null, false, holder, position);            // render dst file
            holder.dstimage_Iv.setBytes(Utils.readFile(files));      // set render file for preview and save
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("TRACK err 1 " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("TRACK err 2 " + e.getMessage());
        }
    }

    private void renderDSTFile(byte[] dstData, ArrayList<DSTColors> dstColors, boolean isOverwrite, ViewHolderList1 holder, int position) {

        dstDataGlobal = dstData;
        fileInfo = new FileInfo();
        // The fresh FileInfo is replaced by the viewer's own. Its Width and Length are scaled into
        // the two values below, which are only printed.
        fileInfo = holder.dstimage_Iv.getfileinfo();
        double iHeight = ((double) fileInfo.Width / 100) * 0.39;

        double iWidth = ((double) fileInfo.Length / 100) * 0.39;
        System.out.println(iWidth + " " + iHeight);
        holder.dstimage_Iv.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList<DSTColors> colors) {

                // Runs when the viewer reports that rendering is done. It saves the bitmap under
                // "Temp", loads a PNG copy into the thumbnail through Glide, caches the bitmap and
                // passes the colors back to the viewer.
                filePath = Utils.saveBitmap(context, holder.dstimage_Iv.getBitmap(), "Temp");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                holder.dstimage_Iv.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(context).load(stream.toByteArray()).asBitmap().into(holder.ivThumb);
                // Bitmaps are kept by row position; a row bound again replaces its own.
                listbmps.put(position, holder.dstimage_Iv.getBitmap());
                holder.dstimage_Iv.setColorList(colors);
                colorsesGlobal = colors;
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView then reuses a
        // holder only for the same position, so a render callback that arrives late still fills
        // the row it was bound for.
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

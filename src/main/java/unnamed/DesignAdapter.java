package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.util.TypedValue;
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
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.model.Category;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class DesignAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public byte[] dstBytes;
    public int halfWidth;
    public ArrayList colorList;
    public DstFileInfo fileInfo;
    public DesignClickListener clickListener = null;
    public List allCategories;
    public List categories = new ArrayList();
    public List thumbnails = new ArrayList();
    public String tempPath = "";
    public int cellSize;
    public Runnable noOpTask = new Runnable() {
        @Override
        public void run() {
        }
    };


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


    public DesignAdapter(Activity activity, List list) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.activity = activity;
        this.categories = list;
        this.allCategories = new ArrayList();
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels / 2;
        this.halfWidth = widthPixels;
        this.cellSize = widthPixels + 90;
        this.allCategories.addAll(this.categories);
    }

    @Override
    public DesignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DesignViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dst, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindCategory((DesignViewHolder) holder, i);
    }

    public void bindCategory(DesignViewHolder viewHolder, int i) {
        DesignViewHolder designViewHolder = viewHolder;
        int i2 = i;
        final String url = ((Category) this.categories.get(i2)).getUrl();
        if (this.thumbnails.size() == this.categories.size()) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(url);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ((Bitmap) this.thumbnails.get(i2)).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            com.bumptech.glide.Glide.with(activity).load(byteArrayOutputStream.toByteArray()).into(designViewHolder.image);
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(url);
            try {
                if (false) {
                    throw (FileNotFoundException) null;
                }
                loadDesign(url, designViewHolder, i2);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        int applyDimension = (int) TypedValue.applyDimension(1, 100, Resources.getSystem().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(applyDimension, applyDimension);
        layoutParams.addRule(14);

        int i3 = this.halfWidth / 5;
        layoutParams.setMargins(5, i3, 5, 0);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(halfWidth - 12, halfWidth);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(halfWidth, halfWidth);
        layoutParams3.gravity = 17;
        layoutParams2.setMargins(5, 5, 5, 5);
        layoutParams3.setMargins(5, 0, 5, 0);

        if (i2 == this.categories.size() - 1) {
            DesignDownloader.busy = true;
        }
        designViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        designViewHolder.relativeRow.setLayoutParams(layoutParams3);
        DesignViewHolder.getCardView(designViewHolder).setLayoutParams(layoutParams2);
        designViewHolder.image.setLayoutParams(layoutParams);
        DesignViewHolder.getCardView(designViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DesignClickListener designClickListener = DesignAdapter.this.clickListener;
                if (designClickListener != null) {
                    designClickListener.onDesignClick(i, DesignViewHolder.getCardView(designViewHolder), url, false);
                }
            }
        });
    }

    public final void loadDesign(final String str, final DesignViewHolder dstViewerViewHolder, final int i) {
        System.out.println("TRACK 1");
        this.activity.getAssets();
        try {
            System.out.println("TRACK 2");
            String replace = str.replace(" ", "%20");
            new StringBuilder().append("").append(replace);
            parseDesign(ByteUtils.toByteArray(DesignDownloader.openStream(replace)), null, false, dstViewerViewHolder);
            dstViewerViewHolder.dstViewer.setBytes(ByteUtils.toByteArray(DesignDownloader.openStream(replace)));
            this.activity.runOnUiThread(this.noOpTask);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("TRACK err 1 " + e.getMessage());
        } catch (IOException e2) {
            e2.printStackTrace();
            System.out.println("TRACK err 2 " + e2.getMessage());
        }
    }

    public final void parseDesign(byte[] bArr, ArrayList arrayList, boolean z, final DesignViewHolder dstViewerViewHolder) {
        this.dstBytes = bArr;
        this.fileInfo = new DstFileInfo();
        DstFileInfo fileinfo = dstViewerViewHolder.dstViewer.getfileinfo();
        this.fileInfo = fileinfo;
        double d = (fileinfo.height / 100.0d) * 0.39d;
        double d2 = (fileinfo.width / 100.0d) * 0.39d;
        PrintStream printStream = System.out;
        StringBuilder append = new StringBuilder().append("").append(d2).append(" ");
        double d3 = (double) d;
        append.append(d3);
        printStream.println(append.toString());
        dstViewerViewHolder.dstViewer.setDSTRenderingListener(new ColorListListener() {

            @Override
            public void onRendered(ArrayList arrayList2) {
                DesignAdapter adapter = DesignAdapter.this;
                adapter.tempPath = DesignDownloader.saveBitmap(adapter.activity, dstViewerViewHolder.dstViewer.getBitmap(), "Temp");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                dstViewerViewHolder.dstViewer.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                com.bumptech.glide.Glide.with(activity).load(byteArrayOutputStream.toByteArray()).into(dstViewerViewHolder.image);
                DesignAdapter.this.thumbnails.add(dstViewerViewHolder.dstViewer.getBitmap());
                dstViewerViewHolder.dstViewer.setColorList(arrayList2);
                DesignAdapter.this.colorList = arrayList2;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public void setClickListener(DesignClickListener designClickListener) {
        this.clickListener = designClickListener;
    }
}

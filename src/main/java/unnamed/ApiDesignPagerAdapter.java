package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import embroidery.butta.designs.EmbroideryDetail_Activity;
import embroidery.butta.designs.R;
import embroidery.butta.designs.dst.DSTRenderingListener;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.ApiResponseModel;
import embroidery.butta.designs.views.ImageTouchView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ApiDesignPagerAdapter extends PagerAdapter {
    public ArrayList colors;
    public Context context;
    public ArrayList designs;
    public LayoutInflater inflater;
    public List pendingItems = new ArrayList();
    public byte[] fileBytes;
    public FileInfo fileInfo;
    public String tempPath = "";

    public ApiDesignPagerAdapter(Context context2, ArrayList arrayList) {
        this.context = context2;
        this.designs = arrayList;
        this.inflater = LayoutInflater.from(context2);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public static ArrayList getDesigns(ApiDesignPagerAdapter adapter) {
        return adapter.designs;
    }

    public static Context getContext(ApiDesignPagerAdapter adapter) {
        return adapter.context;
    }

    public static void runLoadDesign(ApiDesignPagerAdapter adapter, DSTViewer dSTViewer, ImageTouchView imageTouchView, String str, int i) {
        adapter.loadDesign(dSTViewer, imageTouchView, str, i);
    }

    @Override
    public int getCount() {
        return this.designs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(final ViewGroup viewGroup, final int i) {
        final View inflate = this.inflater.inflate(R.layout.row_pager, viewGroup, false);
        final ImageTouchView imageTouchView = (ImageTouchView) inflate.findViewById(R.id.MainImage_Iv);
        final DSTViewer dSTViewer = (DSTViewer) inflate.findViewById(R.id.dstDetail_Iv);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ApiDesignPagerAdapter.this.loadDesign(dSTViewer, imageTouchView, ((ApiResponseModel) designs.get(i)).getDstImageUrl(), i);
                viewGroup.addView(inflate, 0);
            }
        }, 0);
        return inflate;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        // The design of the page on screen, not of a neighbour built after it.
        EmbroideryDetail_Activity.currentDesignUrl = ((ApiResponseModel) designs.get(i)).getDstImageUrl();
    }

    public final void loadDesign(DSTViewer dSTViewer, ImageTouchView imageTouchView, String str, int i) {
        System.out.println("AdapterTRACK 1");
        // The design downloads on a thread of its own, once, its stream closed; the viewer and the
        // screen change on the main thread.
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                System.out.println("TRACK 2");
                String replace = str.replace(" ", "%20");
                byte[] bytes;
                try (InputStream in = DesignDownloader.openStream(replace)) {
                    bytes = IOUtils.toByteArray(in);
                }
                main.post(() -> {
                    renderDesign(dSTViewer, imageTouchView, bytes, null, false, i);
                    dSTViewer.setBytes(bytes);
                    // The row may be laid out already: the viewer sizes its bitmap on layout.
                    dSTViewer.requestLayout();
                });
            } catch (NullPointerException e) {
                main.post(() -> {
                    EmbroideryDetail_Activity.progressBar.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.progressBar.clearAnimation();
                    EmbroideryDetail_Activity.favoriteIcon.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.shareIcon.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.downloadLayout.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.savedLayout.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.thumbIcon.setVisibility(View.GONE);
                });
                e.printStackTrace();
            } catch (FileNotFoundException e2) {
                main.post(() -> {
                    EmbroideryDetail_Activity.progressBar.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.progressBar.clearAnimation();
                });
                e2.printStackTrace();
                System.out.println("TRACK err 1 " + e2.getMessage());
            } catch (IOException e3) {
                main.post(() -> {
                    EmbroideryDetail_Activity.progressBar.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.progressBar.clearAnimation();
                });
                e3.printStackTrace();
                System.out.println("TRACK err 2 " + e3.getMessage());
            }
        }).start();
    }

    public float pxToMm(float f, Context context2) {
        return f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1.0f, context2.getResources().getDisplayMetrics());
    }

    public final void renderDesign(final DSTViewer dSTViewer, final ImageTouchView imageTouchView, byte[] bArr, ArrayList arrayList, boolean z, final int i) {
        this.fileBytes = bArr;
        this.fileInfo = new FileInfo();
        this.fileInfo = dSTViewer.getfileinfo();
        double d = (this.fileInfo.Length / 100.0d) * 0.39d;
        System.out.println((this.fileInfo.Width / 100.0d) * 0.39d + " " + d);
        dSTViewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList arrayList) {
                EmbroideryDetail_Activity.progressBar.setVisibility(View.GONE);
                EmbroideryDetail_Activity.progressBar.clearAnimation();
                tempPath = DesignDownloader.saveBitmap(context, dSTViewer.getBitmap(), "Temp");
                imageTouchView.setImageBitmap(dSTViewer.getBitmap());
                EmbroideryDetail_Activity.previewImage.resetZoom();
                com.bumptech.glide.Glide.with(ApiDesignPagerAdapter.this.context).load(Uri.parse(((ApiResponseModel) designs.get(i)).getImageUrl())).placeholder(androidx.core.content.ContextCompat.getDrawable(ApiDesignPagerAdapter.this.context, R.drawable.circle_shape)).into(EmbroideryDetail_Activity.thumbIcon);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Downloaded on a thread of its own, the stream closed, and shown on the main
                        // thread.
                        new Thread(() -> {
                            try (InputStream in = new URL(((ApiResponseModel) designs.get(i)).getImageUrl()).openConnection().getInputStream()) {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                EmbroideryDetail_Activity.previewImage.post(() -> EmbroideryDetail_Activity.previewImage.setImageBitmap(bitmap));
                            } catch (IOException e) {
                                System.out.println(e);
                            }
                        }).start();
                    }
                }, 100);
                dSTViewer.setColorList(arrayList);
                EmbroideryDetail_Activity.colorText.setText("" + arrayList.size());
                colors = arrayList;
                EmbroideryDetail_Activity.stitchText.setText("" + dSTViewer.stitches.size());
                EmbroideryDetail_Activity.widthText.setText(String.format("%.2f", pxToMm(dSTViewer.designWidth, context)));
                EmbroideryDetail_Activity.heightText.setText(String.format("%.2f", pxToMm(dSTViewer.designHeight, context)));
            }
        });
    }
}

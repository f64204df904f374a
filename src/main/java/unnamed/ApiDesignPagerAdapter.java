/*
 * Backs a ViewPager of embroidery designs, one page per item of designs. Each page inflates a row
 * holding a DSTViewer and a zoomable ImageTouchView, then on a later turn of the looper starts
 * loadDesign for that position's design URL and adds the row to the container. loadDesign
 * downloads the bytes on a new thread and gives them to the viewer on the main thread.
 * renderDesign registers a listener that, once the viewer finishes rendering, saves and shows the
 * bitmap, loads the thumbnail and preview image, and fills in the detail screen's counters. The
 * adapter writes straight to static views and fields of EmbroideryDetail_Activity, so those views
 * must exist before any page loads.
 */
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
    /**
     * Color list from the latest completed rendering; each page's listener overwrites it, so it
     * reflects whichever page finished last.
     */
    public ArrayList colors;
    public Context context;
    public ArrayList designs;
    public LayoutInflater inflater;
    public List pendingItems = new ArrayList();
    /**
     * fileBytes and fileInfo are shared by all pages and hold whatever was last passed to
     * renderDesign.
     */
    public byte[] fileBytes;
    public FileInfo fileInfo;
    /**
     * Path returned by saveBitmap for the latest rendered bitmap; it stays empty until a rendering
     * completes.
     */
    public String tempPath = "";

    public ApiDesignPagerAdapter(Context context, ArrayList designs) {
        this.context = context;
        this.designs = designs;
        this.inflater = LayoutInflater.from(context);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public static ArrayList getDesigns(ApiDesignPagerAdapter adapter) {
        return adapter.designs;
    }

    public static Context getContext(ApiDesignPagerAdapter adapter) {
        return adapter.context;
    }

    public static void runLoadDesign(ApiDesignPagerAdapter adapter, DSTViewer viewer, ImageTouchView imageTouchView, String designUrl, int position) {
        adapter.loadDesign(viewer, imageTouchView, designUrl, position);
    }

    @Override
    public int getCount() {
        return this.designs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the row view itself, as instantiateItem returns it, so identity of
        // the two decides the match.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View row = this.inflater.inflate(R.layout.row_pager, container, false);
        final ImageTouchView imageTouchView = (ImageTouchView) row.findViewById(R.id.MainImage_Iv);
        final DSTViewer viewer = (DSTViewer) row.findViewById(R.id.dstDetail_Iv);
        // A zero delay still defers the work until after instantiateItem returns, so the row is
        // returned before it is attached; addView at index 0 puts the newest row first in drawing
        // order.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // position is captured when the page is built, so the load uses this page's design
                // even if the pager has moved on.
                ApiDesignPagerAdapter.this.loadDesign(viewer, imageTouchView, ((ApiResponseModel) designs.get(position)).getDstImageUrl(), position);
                container.addView(row, 0);
            }
        }, 0);
        return row;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The design of the page on screen, not of a neighbour built after it.
        EmbroideryDetail_Activity.currentDesignUrl = ((ApiResponseModel) designs.get(position)).getDstImageUrl();
    }

    /**
     * All screen changes go through a main-looper Handler because the work runs on a new thread;
     * each failure type changes the activity's static views differently and logs the error.
     */
    public final void loadDesign(DSTViewer viewer, ImageTouchView imageTouchView, String designUrl, int position) {
        System.out.println("AdapterTRACK 1");
        // The design downloads on a thread of its own, once, its stream closed; the viewer and the
        // screen change on the main thread.
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                System.out.println("TRACK 2");
                // Only spaces are escaped, e.g. "a b.dst" becomes "a%20b.dst"; other characters
                // pass through unchanged.
                String url = designUrl.replace(" ", "%20");
                byte[] bytes;
                try (InputStream in = DesignDownloader.openStream(url)) {
                    bytes = IOUtils.toByteArray(in);
                }
                // The rendering listener is registered before setBytes, so it is in place by the
                // time the viewer has the bytes.
                main.post(() -> {
                    renderDesign(viewer, imageTouchView, bytes, null, false, position);
                    viewer.setBytes(bytes);
                    // The row may be laid out already: the viewer sizes its bitmap on layout.
                    viewer.requestLayout();
                });
            } catch (NullPointerException e) {
                // A null pointer here, such as a null designUrl failing at replace, hides the
                // spinner and the favorite, share, download, saved and thumbnail controls, since
                // there is no design to act on.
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
            } catch (FileNotFoundException e) {
                // A missing file just stops the spinner; the other controls stay visible.
                main.post(() -> {
                    EmbroideryDetail_Activity.progressBar.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.progressBar.clearAnimation();
                });
                e.printStackTrace();
                System.out.println("TRACK err 1 " + e.getMessage());
            } catch (IOException e) {
                // Any other I/O failure is handled the same way as a missing file, with its own
                // log tag.
                main.post(() -> {
                    EmbroideryDetail_Activity.progressBar.setVisibility(View.GONE);
                    EmbroideryDetail_Activity.progressBar.clearAnimation();
                });
                e.printStackTrace();
                System.out.println("TRACK err 2 " + e.getMessage());
            }
        }).start();
    }

    /**
     * Divides by the pixel count of one millimetre on this display; e.g. at 160 dpi one mm is
     * about 6.3 px, so 63 px gives about 10.0.
     */
    public float pxToMm(float px, Context context) {
        return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1.0f, context.getResources().getDisplayMetrics());
    }

    /**
     * Draws nothing itself: it stores the bytes, takes the viewer's file info and registers the
     * listener whose renderingCompleted does the UI work.
     */
    public final void renderDesign(final DSTViewer viewer, final ImageTouchView imageTouchView, byte[] bytes, ArrayList colorList, boolean shouldResetColors, final int position) {
        this.fileBytes = bytes;
        this.fileInfo = new FileInfo();
        this.fileInfo = viewer.getfileinfo();
        // Length is divided by 100 and scaled by 0.39, e.g. Length 1000 gives 3.9; the width value
        // is worked out the same way just for the log line.
        double heightInch = (this.fileInfo.Length / 100.0d) * 0.39d;
        System.out.println((this.fileInfo.Width / 100.0d) * 0.39d + " " + heightInch);
        viewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList colorList) {
                EmbroideryDetail_Activity.progressBar.setVisibility(View.GONE);
                EmbroideryDetail_Activity.progressBar.clearAnimation();
                // The bitmap is saved under the name Temp before it is shown, so tempPath matches
                // the picture on screen.
                tempPath = DesignDownloader.saveBitmap(context, viewer.getBitmap(), "Temp");
                imageTouchView.setImageBitmap(viewer.getBitmap());
                EmbroideryDetail_Activity.previewImage.resetZoom();
                // The thumbnail loads from the page's image URL, showing circle_shape until it
                // arrives.
                com.bumptech.glide.Glide.with(ApiDesignPagerAdapter.this.context).load(Uri.parse(((ApiResponseModel) designs.get(position)).getImageUrl())).placeholder(androidx.core.content.ContextCompat.getDrawable(ApiDesignPagerAdapter.this.context, R.drawable.circle_shape)).into(EmbroideryDetail_Activity.thumbIcon);
                // 100 ms after rendering completes, the page's image URL is fetched into
                // previewImage; if decodeStream cannot decode the stream it returns null and that
                // null is set.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Downloaded on a thread of its own, the stream closed, and shown on the main
                        // thread.
                        new Thread(() -> {
                            try (InputStream in = new URL(((ApiResponseModel) designs.get(position)).getImageUrl()).openConnection().getInputStream()) {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                EmbroideryDetail_Activity.previewImage.post(() -> EmbroideryDetail_Activity.previewImage.setImageBitmap(bitmap));
                            } catch (IOException e) {
                                System.out.println(e);
                            }
                        }).start();
                    }
                }, 100);
                viewer.setColorList(colorList);
                // Shows the number of colors and of stitches, then the design's width and height
                // converted from pixels to millimetres with two decimals.
                EmbroideryDetail_Activity.colorText.setText("" + colorList.size());
                colors = colorList;
                EmbroideryDetail_Activity.stitchText.setText("" + viewer.stitches.size());
                EmbroideryDetail_Activity.widthText.setText(String.format("%.2f", pxToMm(viewer.designWidth, context)));
                EmbroideryDetail_Activity.heightText.setText(String.format("%.2f", pxToMm(viewer.designHeight, context)));
            }
        });
    }
}

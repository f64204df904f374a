/*
 * Builds one pager page per design item. Each page inflates a row holding a touchable image view
 * and a design viewer. One main-loop turn later it downloads the design bytes on a background
 * thread and hands them to the viewer on the main thread. When the viewer reports rendering
 * completed, a listener copies the bitmap into the image view, fills the detail screen's static
 * counters and sizes, and then loads a thumbnail and a preview image. The adapter's public fields
 * are overwritten by whichever page finishes rendering last.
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

import com.bumptech.glide.Glide;

import embroidery.butta.designs.FavoriteDetailActivity;
import embroidery.butta.designs.R;
import embroidery.butta.designs.dst.DSTRenderingListener;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.ImageItem;
import embroidery.butta.designs.views.ImageTouchView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class DesignPagerAdapter extends PagerAdapter {
    public Context context;
    public List items;
    public LayoutInflater inflater;
    /**
     * Holds the bytes of the most recently rendered page. Neighbouring pages load too, so this is
     * not always the page on screen; the same holds for fileInfo, colorList and tempPath.
     */
    public byte[]fileBytes;
    public FileInfo fileInfo;
    public ArrayList colorList;
    /**
     * Starts empty and takes the return of saveBitmap each time a render completes.
     */
    public String tempPath="";
    public DesignPagerAdapter(Context context, List itemList) {
        this.context = context;
        this.items = itemList;
        inflater = LayoutInflater.from(context);
        // Allows blocking calls on the main thread; the downloads below run on threads of their own
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    @Override
    public int getCount() {
        // The list is held, not copied, so changes to it must be followed by notifyDataSetChanged
        // as PagerAdapter requires.
        return items.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object that instantiateItem returns is the row view itself, so a plain equality
        // check matches a page to its view.
        return view.equals(object);
    }
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with attachToRoot false; the row enters the container only later, in the posted
        // runnable.
        View row = inflater.inflate(R.layout.row_pager, container, false);
        ImageTouchView imageView = (ImageTouchView) row.findViewById(R.id.MainImage_Iv);
        DSTViewer detailView = (DSTViewer) row.findViewById(R.id.dstDetail_Iv);
        // This handler is bound to the looper of the calling thread, the one ViewPager uses for
        // instantiateItem. With a delay of 0 it still defers the work until after this method
        // returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs one main-loop turn after instantiateItem returns; the design downloads
                    // on a thread of its own.
                    loadDesign(detailView,imageView,((ImageItem) items.get(position)).getDesignPath(), position);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Index 0 keeps the row behind pages already added; the row joins the container
                // while its design downloads, even when that download fails.
                container.addView(row, 0);
            }
        }, 0);

        // The row is returned before it has been added to the container.
        return row;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the row returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the path of the page on screen, not of a neighbour built after it.
        FavoriteDetailActivity.path = ((ImageItem) items.get(position)).getDesignPath();
    }
    private void loadDesign(final DSTViewer detailView, final ImageTouchView imageView, String designPath, final int position) throws FileNotFoundException {
        System.out.println("AdapterTRACK 1");
        // The design downloads on a thread of its own; the viewer and the screen change on the
        // main thread.
        new Thread(() -> {
            try {
                System.out.println("TRACK 2");
                // Only spaces are encoded, so "my design.dst" becomes "my%20design.dst"; other
                // characters pass through unchanged.
                String designUrl = designPath.replace(" ","%20");
                // Downloaded once, for rendering and for the viewer's bytes; the stream is closed.
                byte[] bytes;
                try (InputStream in = DesignDownloader.openStream(designUrl)) {
                    bytes = IOUtils.toByteArray(in);
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    renderDesign(detailView, imageView, bytes, null,false,position);
                    detailView.setBytes(bytes);
                    // The row may be laid out already: the viewer sizes its bitmap on layout.
                    detailView.requestLayout();
                });
            }catch (NullPointerException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    FavoriteDetailActivity.progressBar.setVisibility(View.GONE);
                    FavoriteDetailActivity.progressBar.clearAnimation();
                    FavoriteDetailActivity.favoriteIcon.setVisibility(View.GONE);
                    FavoriteDetailActivity.shareIcon.setVisibility(View.GONE);
                    FavoriteDetailActivity.downloadLayout.setVisibility(View.GONE);
                    FavoriteDetailActivity.savedLayout.setVisibility(View.VISIBLE);
                    FavoriteDetailActivity.thumbIcon.setVisibility(View.GONE);
                });
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("TRACK err 1 " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("TRACK err 2 " + e.getMessage());
            }
        }).start();
    }
    /**
     * Stores the bytes and reads file info from the viewer; the page's visible work happens in the
     * listener, when the viewer reports rendering completed.
     */
    private void renderDesign(final DSTViewer viewer, final ImageTouchView view, byte[] fileBytes, ArrayList colors, boolean shouldResetColors, final int position) {
        this.fileBytes = fileBytes;
        fileInfo = new FileInfo();
        fileInfo = viewer.getfileinfo();
        // For example, a Width of 500 gives 500/100.0*0.39 = 1.95; these two values are only
        // printed.
        double widthInch = fileInfo.Width/100.0 * 0.39;
        double heightInch = fileInfo.Length/100.0 * 0.39;
        System.out.println(heightInch + "" + " " + widthInch);
        viewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(final ArrayList colorList) {
                // Rendering is done, so the spinner is stopped before the results are shown.
                FavoriteDetailActivity.progressBar.setVisibility(View.GONE);
                FavoriteDetailActivity.progressBar.clearAnimation();
                // The rendered bitmap is saved under the name "Temp", and its returned path is
                // kept in tempPath.
                tempPath = DesignDownloader.saveBitmap(context,viewer.getBitmap(),"Temp");
                view.setImageBitmap(viewer.getBitmap());
                viewer.setColorList(colorList);
                // Colour and stitch counts are shown as plain decimal strings.
                FavoriteDetailActivity.colorText.setText(""+colorList.size());
                DesignPagerAdapter.this.colorList = colorList;
                FavoriteDetailActivity.stitchText.setText(""+viewer.stitches.size());
                // Design sizes in pixels become millimetres with two decimals through
                // toMillimeters.
                FavoriteDetailActivity.widthText.setText(""+String.format("%.2f",toMillimeters(viewer.designWidth,context)));
                FavoriteDetailActivity.heightText.setText(""+String.format("%.2f",toMillimeters(viewer.designHeight,context)));
                // After 100 ms the preview's zoom is reset, and then the thumbnail and preview
                // images are loaded.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FavoriteDetailActivity.previewView.resetZoom();
                        Glide.with(context)
                                .load(Uri.parse(DesignDownloader.items.get(position).getImagePath())).
                                into(FavoriteDetailActivity.thumbIcon);

                        // Downloaded on a thread of its own, the stream closed, and shown on the
                        // main thread.
                        new Thread(() -> {
                            // The image path is read from DesignDownloader.items at the same
                            // position, not from this adapter's own list.
                            try (InputStream in = new java.net.URL(DesignDownloader.items.get(position).getImagePath()).openConnection().getInputStream()) {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                // The decoded bitmap is posted to the preview view so that it is
                                // set from that view's thread.
                                FavoriteDetailActivity.previewView.post(() -> FavoriteDetailActivity.previewView.setImageBitmap(bitmap));
                            } catch (IOException e) {
                                System.out.println(e);
                            }
                        }).start();
                    }
                }, 100);

            }

        });
    }
    /**
     * applyDimension with COMPLEX_UNIT_MM and 1 gives pixels per millimetre (xdpi/25.4). For
     * example, at xdpi 254 that is 10, so 300 pixels gives 30.00.
     */
    public float toMillimeters(float pixels, Context context) {
        return pixels / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, context.getResources().getDisplayMetrics());
    }

}

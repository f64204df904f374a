/*
 * Feeds a ViewPager with one page per ImageItem, each showing a DST embroidery design fetched from
 * a URL. instantiateItem inflates a page and, on a later pass of the main loop, starts a worker
 * thread that downloads the design bytes. A Handler passes those bytes to renderDSTFile, which
 * sets a listener on the page's DSTViewer before the viewer gets its bytes. On completion the
 * page's own image is always filled, but EmbroideryDetail_Activity's static views are filled only
 * for the page that setPrimaryItem last made current. A swipe to a page that finished off screen
 * replays its completion from renderedPages.
 */
package embroidery.butta.designs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import embroidery.butta.designs.EmbroideryDetail_Activity;
import embroidery.butta.designs.R;
import embroidery.butta.designs.dst.DSTColors;
import embroidery.butta.designs.dst.DSTRenderingListener;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.ImageItem;
import embroidery.butta.designs.views.ImageTouchView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MyAdapter extends PagerAdapter {
    /**
     * Bytes of the page whose render was set up last, on screen or not, since renderDSTFile writes
     * it for every page.
     */
    public byte[] dstDataGlobal;
    /**
     * Overwritten at each rendering completion, a replay after a swipe included, with what
     * Utils.saveBitmap returns for that page's bitmap.
     */
    public String filePath = "";
    /**
     * Colour list of the on-screen page only; completions for other pages leave it as it is.
     */
    public ArrayList<DSTColors> colorsesGlobal;
    private List<ImageItem> images = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private FileInfo fileInfo;
    /**
     * Starts at 0, so page 0 counts as on screen before setPrimaryItem first runs, and that first
     * call for page 0 is not taken as a swipe.
     */
    private int currentPosition;
    // Per page, what fills the shared views with its design once it has rendered.
    private final SparseArray<Runnable> renderedPages = new SparseArray<>();

    /**
     * The list is kept by reference: getCount and every page read it, so later changes to it show
     * up there.
     */
    public MyAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false; the layout joins the container only in the posted
        // runnable below, so it is returned before it is attached.
        View myImageLayout = inflater.inflate(R.layout.row_pager, view, false);

        ImageTouchView myImage = myImageLayout.findViewById(R.id.MainImage_Iv);
        DSTViewer dstDetail_Iv = myImageLayout.findViewById(R.id.dstDetail_Iv);

        // Created on the thread calling instantiateItem, so with a delay of 0 the runnable runs on
        // that thread's looper once the current message, this call included, has finished.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    loadDefaultDSTFile(dstDetail_Iv, myImage, images.get(position).getDesignPath(), position);
                    view.addView(myImageLayout, 0);
                } catch (FileNotFoundException e) {
                    // loadDefaultDSTFile only starts a thread and throws nothing itself, so this
                    // is not reached and addView runs even when the download later fails.
                    e.printStackTrace();
                }
            }
        }, 0);

        // The returned layout is the page's key, matched in isViewFromObject and removed in
        // destroyItem.
        return myImageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
    /**
     * Defers to PagerAdapter, whose default is POSITION_UNCHANGED, so notifyDataSetChanged keeps
     * existing pages in place.
     */
    public int getItemPosition(Object object){
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The page on screen: only it fills the detail screen's shared views, and the static path
        // holds its URL, not that of an adjacent page instantiated after it.
        boolean swiped = position != currentPosition;
        // Example: on screen at 0, the user swipes to 1. swiped is true, currentPosition becomes
        // 1, and if page 1 has already rendered, its stored runnable reruns renderingCompleted,
        // which now passes the position check. Later calls for 1 find swiped false and replay
        // nothing.
        currentPosition = position;
        // After a swipe, a page that rendered while it was off screen fills them now.
        if (swiped && renderedPages.get(position) != null) {
            renderedPages.get(position).run();
        }
        EmbroideryDetail_Activity.path = images.get(position).getDesignPath();
    }

    /**
     * Fetches the DST bytes over the network on a worker thread and renders them on the main
     * thread. Every failure is caught here, so the declared FileNotFoundException never actually
     * escapes.
     */
    private void loadDefaultDSTFile(final DSTViewer dstDetail_Iv, final ImageTouchView myImage, final String dstUrl, final int position) throws FileNotFoundException {
        System.out.println("AdapterTRACK 1" );
        // What the downloads feed, the render and the detail screen's views, runs on the main
        // thread through this handler.
        final Handler handler = new Handler();
        // Network access runs on this worker thread; nothing in it touches views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("TRACK 2");
                    // Only spaces are encoded: "a b.dst" becomes "a%20b.dst".
                    String url = dstUrl.replace(" ", "%20");
                    // Downloaded once, for rendering and for the viewer's bytes.
                    final byte[] dstData;
                    // The stream is read in full and closed by try-with-resources before anything
                    // is posted.
                    try (InputStream dstStream = Utils.getInputstreamFromURL(url)) {
                        dstData = IOUtils.toByteArray(dstStream);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // renderDSTFile sets the viewer's listener first, and setBytes hands
                            // the viewer the data after, so the listener is in place before the
                            // viewer has the bytes.
                            renderDSTFile(dstDetail_Iv, myImage, dstData, null, false, position);
                            dstDetail_Iv.setBytes(dstData);
                        }
                    });

                } catch (NullPointerException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null dstUrl, for one, lands here. Besides stopping the progress
                            // bar, this hides the favourite, share, download, temp-saved and
                            // thumbnail controls.
                            EmbroideryDetail_Activity.progressbar.setVisibility(View.GONE);
                            EmbroideryDetail_Activity.progressbar.clearAnimation();
                            EmbroideryDetail_Activity.Iv_Favorite.setVisibility(View.GONE);
                            EmbroideryDetail_Activity.Iv_Share.setVisibility(View.GONE);
                            EmbroideryDetail_Activity.Rel_Download.setVisibility(View.GONE);
                            EmbroideryDetail_Activity.Rel_TempSaved.setVisibility(View.GONE);
                            EmbroideryDetail_Activity.Iv_Thumb.setVisibility(View.GONE);
                        }
                    });
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // FileNotFoundException comes before its supertype IOException, as
                            // Java requires. Both branches only stop the progress bar and print.
                            EmbroideryDetail_Activity.progressbar.setVisibility(View.GONE);
                            EmbroideryDetail_Activity.progressbar.clearAnimation();
                        }
                    });
                    e.printStackTrace();
                    System.out.println("TRACK err 1 " + e.getMessage());
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EmbroideryDetail_Activity.progressbar.setVisibility(View.GONE);
                            EmbroideryDetail_Activity.progressbar.clearAnimation();
                        }
                    });
                    e.printStackTrace();
                    System.out.println("TRACK err 2 " + e.getMessage());
                }
            }
        }).start();


    }


    /**
     * Keeps the bytes and file info, then sets the viewer's rendering listener; it draws nothing
     * itself. The colorsesGlobal parameter shadows the field, which is why the callback writes
     * MyAdapter.this.colorsesGlobal.
     */
    private void renderDSTFile(final DSTViewer dstViewer, final ImageTouchView imageTouchView, byte[] dstData, ArrayList<DSTColors> colorsesGlobal, boolean isFile,int position) {
        dstDataGlobal = dstData;
        fileInfo = new FileInfo();
        fileInfo = dstViewer.getfileinfo();
        // Example: a Width of 1000 gives 1000 / 100.0 × 0.39 = 3.9. Both values are only printed.
        double convtoMm = (fileInfo.Width / 100.0) * 0.39;
        double convtoLength = (fileInfo.Length / 100.0) * 0.39;
        System.out.println(convtoLength + " " + convtoMm);
        dstViewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(final ArrayList<DSTColors> colors) {

                //============Rendering Completed ======//
                EmbroideryDetail_Activity.progressbar.setVisibility(View.GONE);
                // Runs for any page that finishes, not only the one on screen.
                EmbroideryDetail_Activity.progressbar.clearAnimation();

                // Saved for every page, so filePath ends up naming the bitmap of the last page to
                // finish or be replayed.
                filePath = Utils.saveBitmap(context, dstViewer.getBitmap(), "Temp");
                // The page's own view gets its design whether or not the page is on screen.
                imageTouchView.setImageBitmap(dstViewer.getBitmap());
                // Only the page on screen fills the screen's shared views; an adjacent page that
                // finishes later would otherwise show its own design there.
                if (position == currentPosition) {
                    EmbroideryDetail_Activity.Iv_Preview.resetZoom();


                    // Position indexes Utils.listImageItemUtils, not images, so both lists must
                    // hold the same items in the same order.
                    Glide.with(context)
                            .load(Uri.parse(Utils.listImageItemUtils.get(position).getThumbUrl()))
                            .fitCenter()
                            .placeholder(R.drawable.circle_shape)
                            .into(EmbroideryDetail_Activity.Iv_Thumb);


                    // Created before the worker starts, so the decoded bitmap is posted back to
                    // this callback's thread and is not set from the worker.
                    final Handler handler = new Handler();
                    final String thumbUrl = Utils.listImageItemUtils.get(position).getThumbUrl();
                    // The thumbnail is downloaded on a worker thread and shown on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try (InputStream in = new URL(thumbUrl).openConnection().getInputStream()) {
                                // decodeStream yields null for data it cannot decode, and the
                                // preview is then given null.
                                final Bitmap bmp = BitmapFactory.decodeStream(in);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        EmbroideryDetail_Activity.Iv_Preview.setImageBitmap(bmp);
                                    }
                                });
                            } catch (IOException e) {
                                // A failed download is only printed, and the preview keeps
                                // whatever it showed.
                                System.out.println(e);
                            }

                        }
                    }).start();
                }
                dstViewer.setColorList(colors);
                if (position == currentPosition) {
                    EmbroideryDetail_Activity.textcolor.setText("" + colors.size());
                    MyAdapter.this.colorsesGlobal = colors;
                    EmbroideryDetail_Activity.textStitch.setText("" + dstViewer.stitchs.size());
                    // Shown with two decimals; for example, 12.5 mm appears as "12.50".
                    EmbroideryDetail_Activity.textWidth.setText("" + String.format("%.2f", pxToMm(dstViewer.filex, context)));
                    EmbroideryDetail_Activity.textHeight.setText("" + String.format("%.2f", pxToMm(dstViewer.filey, context)));
                }
                // Kept, so that a swipe to this page fills the shared views with its design.
                renderedPages.put(position, () -> renderingCompleted(colors));

            }
        });
    }

    /**
     * Divides by the pixels one millimetre takes on this display. Example: at an xdpi of 254, 1 mm
     * is 254 / 25.4 = 10 px, so 500 px gives 50 mm.
     */
    public float pxToMm(float px, Context mContext) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float mm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, metrics);
        return px / mm;
    }

}

/*
 * Feeds the favourites ViewPager with one page per ImageItem, each showing a DST design fetched
 * from a URL. instantiateItem inflates a page and, on a later pass of the main loop, starts a
 * worker thread that downloads the bytes. A Handler passes the bytes to renderDSTFile, which sets
 * a listener on the page's DSTViewer before the viewer gets them. On completion the page's own
 * image and colours are always set. FavoriteDetailActivity's static views, and a delayed thumbnail
 * and preview load, are only for the page setPrimaryItem last made current. A swipe to a page that
 * rendered off screen replays its completion from renderedPages.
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

import embroidery.butta.designs.FavoriteDetailActivity;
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

public class MyFavoriteAdapter extends PagerAdapter {
    /**
     * Bytes of the page whose render was set up last, which need not be the page on screen.
     */
    public byte[] dstDataGlobal;
    /**
     * Overwritten by every rendering completion, a replayed one included, with what
     * Utils.saveBitmap returns.
     */
    public String filePath = "";
    public ArrayList<DSTColors> colorsesGlobal;
    private List<ImageItem> images = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private FileInfo fileInfo;
    /**
     * Starts at 0, so page 0 is treated as on screen before setPrimaryItem runs, and that first
     * call for page 0 is not a swipe.
     */
    private int currentPosition;
    // Per page, what fills the shared views with its design once it has rendered.
    private final SparseArray<Runnable> renderedPages = new SparseArray<>();

    /**
     * Kept by reference, so getCount and the pages see later changes to the caller's list.
     */
    public MyFavoriteAdapter(Context context, List<ImageItem> images) {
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
        // Not attached here; the posted runnable adds it to the container after this method
        // returns.
        View myImageLayout = inflater.inflate(R.layout.row_pager, view, false);

        ImageTouchView myImage = myImageLayout.findViewById(R.id.MainImage_Iv);
        DSTViewer dstDetail_Iv = myImageLayout.findViewById(R.id.dstDetail_Iv);

        // Delay 0 still defers the load and addView until the current message on this thread's
        // looper is done.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    loadDefaultDSTFile(dstDetail_Iv, myImage, images.get(position).getDesignPath(), position);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the page is added whatever the call does; the call only
                // starts a thread and throws nothing itself.
                view.addView(myImageLayout, 0);
            }
        }, 0);
        // This layout is the page's key for isViewFromObject and destroyItem.
        return myImageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
    /**
     * Defers to PagerAdapter's default, POSITION_UNCHANGED, so existing pages are kept on
     * notifyDataSetChanged.
     */
    public int getItemPosition(Object object){
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The page on screen: only it fills the favourite screen's shared views, and the static
        // path holds its URL, not that of an adjacent page instantiated after it.
        boolean swiped = position != currentPosition;
        // Example: swiping back from 2 to 1 sets swiped and reruns page 1's stored completion, if
        // it has one, which now passes the position check. A repeat call for 1 replays nothing.
        currentPosition = position;
        // After a swipe, a page that rendered while it was off screen fills them now.
        if (swiped && renderedPages.get(position) != null) {
            renderedPages.get(position).run();
        }
        // Updated on every call, swipe or not.
        FavoriteDetailActivity.path = images.get(position).getDesignPath();
    }

    /**
     * Downloads the DST bytes on a worker thread and renders them on the main thread. All errors
     * are caught, and only a NullPointerException changes the screen's controls.
     */
    private void loadDefaultDSTFile(final DSTViewer dstDetail_Iv, final ImageTouchView myImage, final String dstUrl, final int position) throws FileNotFoundException {
        System.out.println("AdapterTRACK 1" );
        // What the downloads feed, the render and the screen's views, runs on the main thread
        // through this handler.
        final Handler handler = new Handler();
        // The download runs off the calling thread; views are only touched through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("TRACK 2");
                    // Only spaces are encoded: "my design.dst" becomes "my%20design.dst".
                    String url = dstUrl.replace(" ", "%20");
                    // Downloaded once, for rendering and for the viewer's bytes.
                    final byte[] dstData;
                    // Read in full, then closed by try-with-resources, before the render is
                    // posted.
                    try (InputStream dstStream = Utils.getInputstreamFromURL(url)) {
                        dstData = IOUtils.toByteArray(dstStream);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is set inside renderDSTFile before setBytes gives the
                            // viewer its data.
                            renderDSTFile(dstDetail_Iv, myImage, dstData, null, false, position);
                            dstDetail_Iv.setBytes(dstData);
                        }
                    });

                } catch (NullPointerException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteDetailActivity.progressbar.setVisibility(View.GONE);
                            FavoriteDetailActivity.progressbar.clearAnimation();
                            FavoriteDetailActivity.Iv_Favorite.setVisibility(View.GONE);
                            FavoriteDetailActivity.Iv_Share.setVisibility(View.GONE);
                            FavoriteDetailActivity.Rel_Download.setVisibility(View.GONE);
                            // A null dstUrl, for one, ends here. The temp-saved panel is made
                            // visible while the other controls are hidden.
                            FavoriteDetailActivity.Rel_TempSaved.setVisibility(View.VISIBLE);
                            FavoriteDetailActivity.Iv_Thumb.setVisibility(View.GONE);
                        }
                    });
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    // In this branch and the next, the progress bar is left as it is and the error
                    // is only printed.
                    e.printStackTrace();
                    System.out.println("TRACK err 1 " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("TRACK err 2 " + e.getMessage());
                }
            }
        }).start();


    }

    /**
     * Stores the bytes and file info, then sets the completion listener. Its colorsesGlobal
     * parameter shadows the field, hence the qualified MyFavoriteAdapter.this.colorsesGlobal in
     * the callback.
     */
    private void renderDSTFile(final DSTViewer dstViewer, final ImageTouchView imageTouchView, byte[] dstData, ArrayList<DSTColors> colorsesGlobal, boolean isFile,int position) {
        dstDataGlobal = dstData;
        fileInfo = new FileInfo();
        fileInfo = dstViewer.getfileinfo();
        // Example: Width 2000 gives 2000 / 100.0 × 0.39 = 7.8. Both values are only printed.
        double convtoMm = (fileInfo.Width / 100.0) * 0.39;
        double convtoLength = (fileInfo.Length / 100.0) * 0.39;
        System.out.println(convtoLength + " " + convtoMm);
        dstViewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(final ArrayList<DSTColors> colors) {

                //============Rendering Completed ======//
                FavoriteDetailActivity.progressbar.setVisibility(View.GONE);
                // Stops the progress bar for any page that finishes, on screen or not.
                FavoriteDetailActivity.progressbar.clearAnimation();

                // Saved for every page, so filePath names the last bitmap saved.
                filePath = Utils.saveBitmap(context, dstViewer.getBitmap(), "Temp");
                // The page's own view always gets its rendered design.
                imageTouchView.setImageBitmap(dstViewer.getBitmap());

                // Set for every page before the on-screen check, so an off-screen page's viewer
                // has its colours too.
                dstViewer.setColorList(colors);
                // Only the page on screen fills the screen's shared views; an adjacent page that
                // finishes later would otherwise show its own design there.
                if (position == currentPosition) {
                    FavoriteDetailActivity.textcolor.setText("" + colors.size());
                    MyFavoriteAdapter.this.colorsesGlobal = colors;
                    FavoriteDetailActivity.textStitch.setText("" + dstViewer.stitchs.size());
                    // Width and height come from the viewer in pixels and are shown in millimetres
                    // with two decimals.
                    FavoriteDetailActivity.textWidth.setText("" + String.format("%.2f", pxToMm(dstViewer.filex, context)));
                    FavoriteDetailActivity.textHeight.setText("" + String.format("%.2f", pxToMm(dstViewer.filey, context)));

                    // The same handler delays the block below and later carries the decoded
                    // preview back from the worker.
                    final Handler handler = new Handler();
                    // Zoom reset and thumbnail loading are delayed 100 ms; the preview is then
                    // downloaded on a worker thread and shown on the main thread. The position
                    // indexes Utils.listImageItemUtils, which must line up with images.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteDetailActivity.Iv_Preview.resetZoom();
                            // Loaded with centerCrop and no placeholder, so Iv_Thumb keeps its
                            // earlier image until the load finishes.
                            Glide.with(context)
                                    .load(Uri.parse(Utils.listImageItemUtils.get(position).getThumbUrl()))
                                    .centerCrop()
                                    .into(FavoriteDetailActivity.Iv_Thumb);
                            // Read on the callback's thread, so the worker holds only the URL
                            // string.
                            final String thumbUrl = Utils.listImageItemUtils.get(position).getThumbUrl();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try (InputStream in = new URL(thumbUrl).openConnection().getInputStream()) {
                                        // decodeStream yields null for data it cannot decode, and
                                        // the preview is then given null.
                                        final Bitmap bmp = BitmapFactory.decodeStream(in);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                FavoriteDetailActivity.Iv_Preview.setImageBitmap(bmp);
                                            }
                                        });
                                    } catch (IOException e) {
                                        // Failures are only printed; the preview keeps whatever it
                                        // showed.
                                        System.out.println(e);
                                    }
                                }
                            }).start();
                        }
                    }, 100);
                }
                // Kept, so that a swipe to this page fills the shared views with its design.
                renderedPages.put(position, () -> renderingCompleted(colors));
            }
        });
    }

    /**
     * Example: at an xdpi of 508, 1 mm is 508 / 25.4 = 20 px, so 300 px gives 15 mm.
     */
    public float pxToMm(float px, Context mContext) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float mm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, metrics);
        return px / mm;
    }

}

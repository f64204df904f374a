/*
 * Feeds the creations ViewPager with one page per ImageItem, each showing a DST design read from a
 * local file. The reading and the render set-up run inside a runnable posted from instantiateItem,
 * with no worker thread. A listener on each page's DSTViewer fills the page's own image once
 * rendering completes. EmbroideryCreationDetail_Activity's static views and a delayed title and
 * preview update are only for the page setPrimaryItem last made current. A swipe to a page that
 * rendered off screen replays its completion from renderedPages.
 */
package embroidery.butta.designs.utils;

import android.content.Context;
import android.content.res.Resources;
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

import embroidery.butta.designs.EmbroideryCreationDetail_Activity;
import embroidery.butta.designs.R;
import embroidery.butta.designs.dst.DSTColors;
import embroidery.butta.designs.dst.DSTRenderingListener;
import embroidery.butta.designs.dst.DSTViewer;
import embroidery.butta.designs.dst.FileInfo;
import embroidery.butta.designs.model.ImageItem;
import embroidery.butta.designs.views.ImageTouchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MycreationAdapter extends PagerAdapter {
    /**
     * Bytes of the page set up last, not necessarily the one on screen.
     */
    public byte[] dstDataGlobal;
    public ArrayList<DSTColors> colorsesGlobal;
    /**
     * Overwritten by every completion, replays included, with what Utils.saveBitmap returns.
     */
    public String filePath = "";
    private List<ImageItem> images = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private FileInfo fileInfo;
    /**
     * Starts at 0, so page 0 is treated as on screen before setPrimaryItem first runs.
     */
    private int currentPosition;
    // Per page, what fills the shared views with its design once it has rendered.
    private final SparseArray<Runnable> renderedPages = new SparseArray<>();

    public MycreationAdapter(Context context, List<ImageItem> images) {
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
        View myImageLayout = inflater.inflate(R.layout.row_pager, view, false);

        ImageTouchView myImage = myImageLayout.findViewById(R.id.MainImage_Iv);
        DSTViewer dstDetail_Iv = myImageLayout.findViewById(R.id.dstDetail_Iv);
        // Delay 0 defers the file read and addView until the current message on this thread's
        // looper is done.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The file is read and the render set up in this runnable; IO failures are caught
                // inside, so addView runs afterwards even then.
                loadDefaultDSTFile(position, dstDetail_Iv, myImage, images.get(position).getDesignPath());
                view.addView(myImageLayout, 0);
            }
        }, 0);
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The page on screen: only it fills the creation screen's shared views, and the static
        // path holds its file, not that of an adjacent page instantiated after it.
        boolean swiped = position != currentPosition;
        // Example: swiping from 0 to 2 makes swiped true and reruns page 2's stored completion if
        // it has one; later calls for 2 replay nothing.
        currentPosition = position;
        // After a swipe, a page that rendered while it was off screen fills them now.
        if (swiped && renderedPages.get(position) != null) {
            renderedPages.get(position).run();
        }
        // Holds the local file path of the page on screen.
        EmbroideryCreationDetail_Activity.path = images.get(position).getDesignPath();
    }


    /**
     * Runs on the caller's thread, the one that runs the posted runnable, and reads the file
     * twice: once for the render and once for the viewer's bytes.
     */
    private void loadDefaultDSTFile(int position, DSTViewer dstDetail_Iv, ImageTouchView myImage, String dstPath) {
        System.out.println("TRACK 1");
        try {
            System.out.println("TRACK 2");
            File file = new File(dstPath);
            // Opened only so a missing file surfaces as FileNotFoundException
            new FileInputStream(file).close();
            // Read for the render; a missing file has already thrown above and skipped this.
            byte[] dstData = Utils.readFile(file);

            // Sets the viewer's listener, so it is in place before setBytes below.
            renderDSTFile(position, dstDetail_Iv, myImage, dstData, null, false);
            // A second, separate read of the same file supplies the viewer's bytes.
            dstDetail_Iv.setBytes(Utils.readFile(file));
        } catch (FileNotFoundException e) {
            // Failures are only printed; the progress bar is left as it is.
            e.printStackTrace();
            System.out.println("TRACK err 1 " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("TRACK err 2 " + e.getMessage());
        }

    }

    /**
     * Stores the bytes and file info, then sets the completion listener. Its colorsesGlobal
     * parameter shadows the field, hence MycreationAdapter.this.colorsesGlobal in the callback.
     */
    private void renderDSTFile(final int position, final DSTViewer dstViewer, final ImageTouchView imageTouchView, byte[] dstData, ArrayList<DSTColors> colorsesGlobal, boolean isFile) {
        dstDataGlobal = dstData;
        fileInfo = new FileInfo();
        fileInfo = dstViewer.getfileinfo();
        // Example: Width 500 gives 500 / 100.0 × 0.39 = 1.95. Both values are only printed.
        double convtoMm = (fileInfo.Width / 100.0) * 0.39;
        double convtoLength = (fileInfo.Length / 100.0) * 0.39;
        System.out.println(convtoLength + " " + convtoMm);
        dstViewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(final ArrayList<DSTColors> colors) {

                EmbroideryCreationDetail_Activity.progressbar.setVisibility(View.GONE);
                // Runs for any page that finishes, on screen or not.
                EmbroideryCreationDetail_Activity.progressbar.clearAnimation();

                filePath = Utils.saveBitmap(context, dstViewer.getBitmap(), "Temp");
                imageTouchView.setImageBitmap(dstViewer.getBitmap());
                // Every page's viewer gets its own colours, before the on-screen check.
                dstViewer.setColorList(colors);
                // Only the page on screen fills the screen's shared views; an adjacent page that
                // finishes later would otherwise show its own design there.
                if (position == currentPosition) {
                    EmbroideryCreationDetail_Activity.textStitch.setText("" + dstViewer.stitchs.size());
                    EmbroideryCreationDetail_Activity.textcolor.setText("" + colors.size());
                    MycreationAdapter.this.colorsesGlobal = colors;
                    EmbroideryCreationDetail_Activity.textWidth.setText("" + String.format("%.2f", pxToMm(dstViewer.filex, context)));
                    EmbroideryCreationDetail_Activity.textHeight.setText("" + String.format("%.2f", pxToMm(dstViewer.filey, context)));

                    Glide.with(context)
                            .load(Uri.parse("file:///" + Utils.UtilsDstList.get(position).getThumbUrl()))
                            .centerCrop()
                            .placeholder(R.drawable.circle_shape)
                            .into(EmbroideryCreationDetail_Activity.Iv_Thumb);


                    Handler handler = new Handler();
                    // After 100 ms, the title, zoom and preview are set from the same UtilsDstList
                    // entry.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EmbroideryCreationDetail_Activity.textId.setText(Utils.UtilsDstList.get(position).getTitle());
                            EmbroideryCreationDetail_Activity.Iv_Preview.resetZoom();
                            try {
                                Uri uri = Uri.parse("file:///" + Utils.UtilsDstList.get(position).getThumbUrl());
                                EmbroideryCreationDetail_Activity.Iv_Preview.setImageURI(uri);
                            } catch (Exception e) {
                                System.out.println(e);
                            }


                        }
                    }, 100);
                }
                // Kept, so that a swipe to this page fills the shared views with its design.
                renderedPages.put(position, () -> renderingCompleted(colors));


            }
        });

    }

    /**
     * Example: at an xdpi of 381, 1 mm is 381 / 25.4 = 15 px, so 450 px gives 30 mm.
     */
    public float pxToMm(float px, Context mContext) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float mm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, metrics);
        return px / mm;
    }

}

/*
 * Pages a list of embroidery designs in a ViewPager. Each page inflates a layout holding a touch
 * image view and a DSTViewer, then on a later pass of the thread's message loop reads the design
 * file and gives its bytes to the viewer. When rendering completes, the bitmap, the stitch and
 * colour counts and the size in millimetres are copied into the detail activity's static views.
 * fileBytes, fileInfo, colorList and tempImagePath are shared by all pages, so they hold the
 * values of whichever page finished last.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import embroidery.butta.designs.EmbroideryCreationDetail_Activity;
import embroidery.butta.designs.R;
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

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Set from the rendering callback, so it stays null until the first design finishes.
     */
    public ArrayList colorList;
    public List<ImageItem> items;
    public LayoutInflater inflater;
    public byte[] fileBytes;
    public FileInfo fileInfo;
    public Context context;
    /**
     * Empty until a rendered bitmap has been saved.
     */
    public String tempImagePath = "";

    public ImagePagerAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object /** Object is the View*/) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Not attached here because the page is added to the container later, in the posted
        // runnable.
        View imageLayout = inflater.inflate(R.layout.row_pager, container, false);
        final ImageTouchView touchView = (ImageTouchView) imageLayout.findViewById(R.id.MainImage_Iv);
        final DSTViewer viewer = (DSTViewer) imageLayout
                .findViewById(R.id.dstDetail_Iv);

        // With a delay of 0 this still runs only after instantiateItem returns, so the pager gets
        // the layout as its key before the layout is in the container.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loadDesign(position, viewer, touchView, items.get(position).getDesignPath());
                // Index 0 places the page before the container's existing children.
                container.addView(imageLayout, 0);
            }
        } , 0);
        return imageLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The path of the page on screen, not of a neighbour built after it.
        EmbroideryCreationDetail_Activity.selectedPath = items.get(position).getDesignPath();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so the two match only when
        // they are the same view.
        return view.equals(object);
    }

    /**
     * Open errors are caught and printed, so a missing or unreadable file leaves the viewer
     * without bytes and the listener is never called.
     */
    public final void loadDesign(final int position, final DSTViewer viewer, final ImageTouchView touchView, String path) {
        System.out.println("TRACK 1");
        try {
            System.out.println("TRACK 2");
            File f = new File(path);
            // Opened and closed only so that a missing file fails here
            new FileInputStream(f).close();
            // renderDesign registers the completion listener before setBytes on the next line
            // passes the bytes, so the callback is in place before rendering can start; the file
            // is read once for each call.
            renderDesign(position, viewer, touchView, DesignDownloader.readFileBytes(f), null, false);
            viewer.setBytes(DesignDownloader.readFileBytes(f));

        } catch(FileNotFoundException e) {
            // This catches the specific error when the file is not found
            e.printStackTrace();
            System.out.println("TRACK err 1 " + e.getMessage());
        }
        catch(IOException e) {
            // This catches other input/output related exceptions
            e.printStackTrace();
            System.out.println("TRACK err 2 " + e.getMessage());
        }
    }

    /**
     * Divides by the pixels in one millimetre on this display; for example, at 160 dpi one
     * millimetre is about 6.3 px, so 630 px gives about 100 mm.
     */
    public float pxToMm(final float px, final Context context) {
        return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, context.getResources().getDisplayMetrics());
    }

    public final void renderDesign(int position, final DSTViewer viewer, final ImageTouchView touchView, byte[] bytes, final ArrayList colorList, boolean isFileLarge) {
        fileBytes = bytes;
        fileInfo = new FileInfo();
        fileInfo = viewer.getfileinfo();
        // These values are only printed; a Width of 1000 gives 1000 / 100 × 0.39 = 3.9.
        double widthinInch = fileInfo.Width / 100.0;
        widthinInch *= .39;
        double heightinInch = fileInfo.Length / 100.0;
        heightinInch *= .39;
        System.out.println(heightinInch+" "+widthinInch);
        viewer.setDSTRenderingListener(new DSTRenderingListener() {

            @Override
            public void renderingCompleted(ArrayList colorList) {
                EmbroideryCreationDetail_Activity.progressBar.setVisibility(View.GONE);
                EmbroideryCreationDetail_Activity.progressBar.clearAnimation();
                // The bitmap is saved under the name "Temp", and the returned path is kept in the
                // adapter.
                tempImagePath = DesignDownloader.saveBitmap(context, viewer.getBitmap(), "Temp");
                touchView.setImageBitmap(viewer.getBitmap());
                EmbroideryCreationDetail_Activity.stitchText.setText(""+viewer.stitches.size());
                viewer.setColorList(colorList);
                EmbroideryCreationDetail_Activity.colorText.setText(""+colorList.size());
                ImagePagerAdapter.this.colorList = colorList;
                // viewer.designWidth and designHeight are pixel values, shown with two decimals
                // after conversion to millimetres.
                EmbroideryCreationDetail_Activity.widthText.setText(""+String.format("%.2f", pxToMm(viewer.designWidth, context)));
                EmbroideryCreationDetail_Activity.heightText.setText(""+String.format("%.2f", pxToMm(viewer.designHeight, context)));

                // The thumbnail is looked up by the same position in DesignDownloader.designList,
                // so that list must stay in line with items.
                com.bumptech.glide.Glide.with(context)
                        .load(Uri.parse("file:///"+DesignDownloader.designList.get(position).getImagePath()))
                        .placeholder(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.circle_shape))
                        .into(EmbroideryCreationDetail_Activity.thumbView);
                // The id and preview are set 100 ms later on the same thread, and any failure
                // while loading the preview is only printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        EmbroideryCreationDetail_Activity.idText.setText(DesignDownloader.designList.get(position).getId());
                        EmbroideryCreationDetail_Activity.previewView.resetZoom();
                        try {
                            Uri uri = Uri.parse("file:///"+DesignDownloader.designList.get(position).getImagePath());
                            EmbroideryCreationDetail_Activity.previewView.setImageURI(uri);
                        }catch (Exception ex){
                            System.out.println(ex);
                        }
                    }
                }, 100);

            }
        });
    }


}

/*
 * Shows embroidery designs from the shared DesignDownloader.designList one at a time, in a pager
 * the user cannot swipe, and offers share, save and delete for the current item. onCreate reads
 * the launch extras, then builds the views and listeners. It posts the adapter after 400 ms and
 * the jump to the requested position after 500 ms, so the adapter is set before the position is.
 * Share, save and delete each look up viewPager.getCurrentItem() in designList, so that list must
 * still match the adapter. A zoomable preview overlays the main layout and is toggled by the
 * thumbnail, its own back button and the system back key.
 */
package embroidery.butta.designs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.views.ImageTouchView;
import androidx.viewpager.widget.ViewPager;
import embroidery.butta.designs.views.SingleLoadViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import androidx.fragment.app.FragmentActivity;
import unnamed.DesignDownloader;
import unnamed.ImagePagerAdapter;

public class EmbroideryCreationDetail_Activity extends FragmentActivity
{

    public static String selectedPath;
    public GestureDetector gestureDetector;
    /**
     * These are static, so each new instance of this screen overwrites them in initViews, and they
     * keep pointing at the views of the most recently created screen.
     */
    public static TextView idText, stitchText, heightText, widthText, colorText, dstSaveText;
    public static ProgressBar progressBar;
    public ImageView backButton, shareButton, favoriteButton, infoButton, downloadButton, deleteButton,
            previewBackButton;
    public static ImageTouchView previewView;
    public static ImageView thumbView;
    public RelativeLayout previewLayout, mainLayout, downloadLayout;
    public String message = "";
    public File currentFile, storageDir;

    /**
     * position comes from the "pos" extra and defaults to 0 when that extra is missing.
     */
    public int position, loadCount = 0;
    public String appFolderName;
    public SingleLoadViewPager viewPager;
    /**
     * When true, the download area is hidden in onCreate; it comes from the "isfromcreation"
     * extra.
     */
    public boolean isFromCreation = false;


    public EmbroideryCreationDetail_Activity() {
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btnBack);
        shareButton = (ImageView) findViewById(R.id.Iv_Share);
        favoriteButton = (ImageView) findViewById(R.id.Iv_Favorite);
        infoButton = (ImageView) findViewById(R.id.Iv_Info);
        downloadButton = (ImageView) findViewById(R.id.Iv_Download);
        deleteButton = (ImageView) findViewById(R.id.Iv_Delete);
        previewLayout = (RelativeLayout) findViewById(R.id.RelPreview);
        previewView = (ImageTouchView) findViewById(R.id.Iv_Preview);
        mainLayout = (RelativeLayout) findViewById(R.id.MainRelAll);
        previewBackButton = (ImageView) findViewById(R.id.PreviewBack);
        thumbView = (ImageView) findViewById(R.id.Iv_Thumb);
        viewPager = (SingleLoadViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        idText = (TextView) findViewById(R.id.textId);
        stitchText = (TextView) findViewById(R.id.textStitch);
        widthText = (TextView) findViewById(R.id.textwidth);
        heightText = (TextView) findViewById(R.id.textheight);
        colorText = (TextView) findViewById(R.id.textcolor);
        dstSaveText = (TextView) findViewById(R.id.textDstsave);
        downloadLayout = (RelativeLayout) findViewById(R.id.Rel_Download);


        // With paging off, the page changes only through setCurrentItem, as onCreate does.
        viewPager.setPagingEnabled(false);

        // Every change in scroll state shows and animates the spinner, including one caused by the
        // programmatic setCurrentItem in onCreate.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.animate();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });

    }

    /**
     * Removes the media store entry of a file.
     */
    public static void deleteMediaEntry(ContentResolver resolver, File file) {
        // The canonical path is tried first, and the absolute path is used if resolving it throws.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The "external" files table spans all media types, so one DATA match covers both the
        // image and the .dst file; the Video column constant names the shared data column.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(filesUri, MediaStore.Video.VideoColumns.DATA + "=?",
                new String[]{canonicalPath});
        // If nothing matched and the two spellings differ, for example when the path runs through
        // a symbolic link, the row is retried under the absolute path.
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(filesUri, MediaStore.Video.VideoColumns.DATA + "=?",
                        new String[]{absolutePath});
            }
        }
    }

    private void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        previewBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainLayout.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.GONE);
                // Zoom is reset on close so the next opening starts unzoomed; the thumbnail click
                // that opens the preview does not reset it.
                previewView.resetZoom();
            }
        });

        thumbView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String sharebody = getResources().getString(R.string.app_name);
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharebody);

                // The shared file is the image path of the item currently on screen.
                String shareFileName = DesignDownloader.designList.get(viewPager.getCurrentItem()).getImagePath();
                currentFile = new File(shareFileName);
                // The authority must match a FileProvider declared for this package; getUriForFile
                // throws IllegalArgumentException for a file outside that provider's configured
                // paths.
                Uri uri = FileProvider.getUriForFile(EmbroideryCreationDetail_Activity.this, "embroidery.butta.designs.provider", currentFile);
                shareIntent.setType("*/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The save task starts only when the network check passes; otherwise a toast is
                // shown and nothing is copied.
                if (DesignDownloader.isNetworkAvailable(EmbroideryCreationDetail_Activity.this.getApplicationContext())) {
                    new SaveImageTask().execute();
                } else {
                    Toast.makeText(EmbroideryCreationDetail_Activity.this.getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EmbroideryCreationDetail_Activity.this);

                // set title
                alertDialogBuilder.setTitle("Confirm Delete?");

                // set dialog message
                alertDialogBuilder.setMessage("Are you sure you want delete this file?");


                // set positive button: Yes message
                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    // deleteCurrentItem itself starts Creation_Activity and finishes this screen
                    // before the result is set here.
                    public void onClick(DialogInterface dialog, int id) {
                        deleteCurrentItem();
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                // set negative button: No message
                alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // show alert
                alertDialogBuilder.show();
            }

        });
        // The listener's onSingleTapUp consumes the tap and does nothing else.
        this.gestureDetector = new GestureDetector(this, new TapGestureListener());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_embroidery_creation_detail_);
        //Set status bar color
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        AdManager.showBanner(this, (RelativeLayout) findViewById(R.id.banner_container), false);
        AdManager.loadInterstitial(this);

        // appFolderName must be set before getStorageDir, which builds the folder path from it.
        this.appFolderName = getResources().getString(R.string.app_name);
        this.storageDir = getStorageDir();
        initViews();
        setClickListeners();

        // The spinner is shown before the delayed adapter load starts.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();
        // Without extras, no adapter is ever set and the pager stays empty.
        if (getIntent().getExtras() != null) {
            selectedPath = getIntent().getStringExtra("path");
            position = getIntent().getIntExtra("pos", 0);
            isFromCreation = getIntent().getBooleanExtra("isfromcreation", false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    viewPager.setAdapter(new ImagePagerAdapter(EmbroideryCreationDetail_Activity.this.getApplicationContext(), DesignDownloader.designList));
                }
            }, 400);
            // Runs 100 ms after the adapter post, so the pager has items. ViewPager clamps an
            // index outside the range, so pos 9 with 5 items shows the last one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    viewPager.setCurrentItem(position);
                }
            }, 500);
        }
        if (isFromCreation) {
            downloadLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
        }

    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TapGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * The task is run without parameters; its result is the Boolean returned by copyAssetToDst.
     */
    public class SaveImageTask extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object... strings) {
            // The current item is read when the task runs, so the copy is of the design shown when
            // saving begins.
            String srcpath = DesignDownloader.designList.get(viewPager.getCurrentItem()).getImagePath();
            return copyAssetToDst(srcpath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(EmbroideryCreationDetail_Activity.this);
            this.progressDialog.setMessage("Saving!!");
            this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            // copyAssetToDst gives false when it caught an exception and wrote nothing.
            Toast.makeText(EmbroideryCreationDetail_Activity.this.getApplicationContext(), Boolean.TRUE.equals(o) ? "Saved Successfully" : "Saving failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both paths are read from the item at the same pager index.
     */
    public void deleteCurrentItem() {
        String imagePath = DesignDownloader.designList.get(viewPager.getCurrentItem()).getImagePath();
        // Both the image and its .dst file are removed, each with its media store row.
        String dstPath = DesignDownloader.designList.get(viewPager.getCurrentItem()).getDesignPath();
        File imageFile = new File(imagePath);
        File dstFile = new File(dstPath);

        // Each file is deleted only if it exists. Its media store row is then removed whatever
        // delete returned.
        if (imageFile.exists()) {
            imageFile.delete();
            deleteMediaEntry(getApplicationContext().getContentResolver(), imageFile);
        }
        if (dstFile.exists()) {
            dstFile.delete();
            deleteMediaEntry(getApplicationContext().getContentResolver(), dstFile);
        }

        Toast.makeText(getApplicationContext(), "Deleted Successfully..", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), Creation_Activity.class);
        // NEW_TASK is set because the intent starts from the application context, and CLEAR_TOP
        // closes any screens above an existing Creation_Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Gives <external storage>/<app name>/Dst/Dst_<millis>.dst; for example, at 1700000000000 ms
     * the name is Dst_1700000000000.dst. Two calls in the same millisecond give the same name.
     */
    public final String createDstFilePath() {
        return Environment.getExternalStorageDirectory() + "/" + this.appFolderName + "/Dst/Dst_" + System.currentTimeMillis() + ".dst";
    }

    /**
     * The source path is opened as an asset, so it must be relative to the assets folder, not a
     * file system path. Gives whether the copy was written.
     */
    public final boolean copyAssetToDst(String selectedDownloadPath) {
        String outfilename = createDstFilePath();
        // The Dst folder is created first, because FileOutputStream cannot create a file whose
        // parent folder does not exist.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + this.appFolderName, "Dst");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outFile = new File(outfilename);
        // A file with the same timestamped name is removed, so the copy replaces it.
        if (outFile.exists()) {
            outFile.delete();
        }
        AssetManager assetManager = getAssets();
        // Both streams are closed by try-with-resources, on success or on any exception.
        try (InputStream in = assetManager.open(selectedDownloadPath);
             OutputStream out = new FileOutputStream(outFile)) {
            copyStream(in, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as 1024, 1024
     * and 452 bytes. The caller opens and closes both streams.
     */
    public final void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Returns <external storage>/<app name>, creating it if needed. If the storage root is null or
     * the folder cannot be made, it returns Environment.getExternalStorageDirectory() itself.
     */
    public final File getStorageDir() {

        File extStorage = Environment.getExternalStorageDirectory();
        if (extStorage == null) {
            return Environment.getExternalStorageDirectory();
        } else {
            File appDir = new File(extStorage, this.appFolderName);
            if (appDir.exists()) {
                return appDir;
            }
            if (appDir.mkdirs()) {
                return appDir;
            }
        }
        return Environment.getExternalStorageDirectory();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview if it is open; only then does it leave the screen.
        DesignDownloader.busy = false;
        // DesignDownloader.busy is cleared on every back press, even one that only closes the
        // preview.
        if (this.previewLayout.getVisibility() == View.VISIBLE) {
            this.previewLayout.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);
            previewView.resetZoom();
        } else if (this.isFromCreation) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The keep-screen-on flag added in onCreate and onResume is cleared in pause, stop and
        // destroy, so it only holds while the screen is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

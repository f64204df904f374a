/*
 * Shows designs from DesignDownloader.items one page at a time, and lets the user favourite,
 * preview, save and share the design on screen. onCreate sets up prefs and the database, binds the
 * views in initViews and wires the listeners in setupClickListeners. After short delays it gives
 * the pager an adapter over the items and moves the pager to the position passed in the intent.
 * Each page change refreshes the icons, the favourite state and the saved marker for that page.
 * Saving and sharing run as AsyncTasks: the background step fetches files through the download
 * methods, and the result step checks the file on disk, counts the download in prefs, and may show
 * an interstitial or a share chooser. A count of 20 or more blocks both actions and opens a reward
 * dialog that can reset the count to 0.
 */
package embroidery.butta.designs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.views.ImageTouchView;
import androidx.viewpager.widget.ViewPager;
import embroidery.butta.designs.views.SingleLoadViewPager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

import unnamed.AdCallback;
import androidx.fragment.app.FragmentActivity;
import unnamed.DesignDownloader;
import unnamed.DesignPagerAdapter;
import embroidery.butta.designs.dataBase.DatabaseHelper;
import org.apache.commons.io.FileUtils;
import unnamed.PrefManager;

public class FavoriteDetailActivity extends FragmentActivity {
    public String appName;
    public File appDir;
    public GestureDetector gestureDetector;
    /**
     * Index into DesignDownloader.items. It stays 0 until onCreate reads the pos extra, and the
     * favourite listener set up in setupClickListeners reads it on every tap.
     */
    public int position = 0;
    public TextView remainingText;
    /**
     * Set from the isfromcreation extra; when it is true, onCreate hides the download button.
     */
    public boolean fromCreation = false;
    public PrefManager prefs;
    public String label = "";
    /**
     * Written by downloadDstFile and downloadSharedDst; downloadPngFile uses a local of the same
     * name instead. ShareTask.onPostExecute checks this field to see whether the shared copy was
     * written.
     */
    public File tempFile;
    /**
     * Millisecond time taken just before each download; downloadSharedDst puts it in the shared
     * file name so each share gets its own file.
     */
    public long lastTime = 0;
    /**
     * Flips on each successful save, so an interstitial follows the first, third, fifth save and
     * so on.
     */
    public boolean saveDone = false;
    public int count = 0;
    public DatabaseHelper database;


    public RelativeLayout mainLayout, previewLayout, mainAllLayout;
    public SingleLoadViewPager pager;
    public ImageView backButton, previewBackButton, infoButton, downloadButton;
    public ImageView transparentView;
    /**
     * These views are static, so each new instance overwrites them in initViews, and they hold the
     * views of the latest instance.
     */
    public static TextView idText, stitchText, heightText, widthText, colorText, dstSaveText;
    public static ImageView thumbIcon, shareIcon, favoriteIcon;
    public static RelativeLayout downloadLayout, savedLayout;
    public static ImageTouchView previewView;
    public static ProgressBar progressBar;
    public static String path;
    public Button leftButton, rightButton;

    /**
     * Reports every single tap as handled by returning true; gestureDetector is built with it at
     * the end of setupClickListeners.
     */
    public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        public SingleTapListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Dialog shown when the counter has reached 20. The caller makes transparentView visible
     * first, and each button here hides it again. The width is the screen width minus 50 px; for
     * example, 1080 px gives 1030 px. Dimming behind the dialog is turned off and its window
     * background is made transparent.
     */
    private void buildRewardDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(R.layout.create_alert);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The dismiss listener does nothing, so only the two buttons below hide transparentView.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // These lookups come after show(), because an AlertDialog installs its content view when
        // it is first shown; before that, findViewById would return null.
        LinearLayout llVideo = (LinearLayout) dialog.findViewById(R.id.llVideo);
        TextView textCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.width = (width - 50);
        window.setAttributes(wlp);

        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video option shows an interstitial without the save toast, resets the counter,
                // hides the overlay and closes the dialog.
                showInterstitial(false);
                prefs.putInt(DesignDownloader.downloadsDirName, 0);
                // After the reset the text reads 0 over the stored maximum, e.g. 0/20 if the
                // stored maximum is 20.
                remainingText.setText(prefs.getInt(DesignDownloader.downloadsDirName) + "/" + prefs.getInt(DesignDownloader.maxDownloadsKey));
                transparentView.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparentView.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds the views. It needs prefs to exist already, because it writes the count/max text from
     * prefs.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        remainingText = findViewById(R.id.txtRemaining);

        transparentView = findViewById(R.id.Trans_Iv);
        backButton = (ImageView) findViewById(R.id.btnBack);
        thumbIcon = (ImageView) findViewById(R.id.Iv_Thumb);
        shareIcon = (ImageView) findViewById(R.id.Iv_Share);
        favoriteIcon = (ImageView) findViewById(R.id.Iv_Favorite);
        infoButton = (ImageView) findViewById(R.id.Iv_Info);
        downloadButton = (ImageView) findViewById(R.id.Iv_Download);

        mainLayout = (RelativeLayout) findViewById(R.id.MainRel);
        pager = (SingleLoadViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);


        previewBackButton = (ImageView) findViewById(R.id.PreviewBack);

        previewLayout = (RelativeLayout) findViewById(R.id.RelPreview);
        previewView = (ImageTouchView) findViewById(R.id.Iv_Preview);
        mainAllLayout = (RelativeLayout) findViewById(R.id.MainRelAll);

        // Shows downloads used over the stored maximum, e.g. 7/20.
        remainingText.setText(prefs.getInt(DesignDownloader.downloadsDirName) + "/" + prefs.getInt(DesignDownloader.maxDownloadsKey));

        idText = (TextView) findViewById(R.id.textId);
        stitchText = (TextView) findViewById(R.id.textStitch);
        widthText = (TextView) findViewById(R.id.textwidth);
        heightText = (TextView) findViewById(R.id.textheight);
        colorText = (TextView) findViewById(R.id.textcolor);

        dstSaveText = (TextView) findViewById(R.id.textDstsave);
        downloadLayout = (RelativeLayout) findViewById(R.id.Rel_Download);
        savedLayout = (RelativeLayout) findViewById(R.id.Rel_TempSaved);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        // ViewPager raises an offscreen limit of 0 to 1, so a neighbouring design is built too; the
        // adapter takes the path from the page on screen. Paging is disabled: the user cannot
        // swipe, so pages change only through setCurrentItem.
        pager.setOffscreenPageLimit(0);
        pager.setPagingEnabled(false);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Runs when the pager lands on a page. Here position is the page parameter, which
            // hides the field of the same name, so the listener built below toggles the favourite
            // of the page it was made for.
            @Override
            public void onPageSelected(final int position) {
                progressBar.setVisibility(View.VISIBLE);

                progressBar.animate();
                try {
                    // The design URL is probed first. If it is unreachable, the page hides the
                    // favourite, share, download and thumbnail views, shows savedLayout and raises
                    // a toast. Any exception from the list lookup or the probe is swallowed,
                    // leaving the views as they were.
                    if (DesignDownloader.isUrlReachable(DesignDownloader.items.get(position).getDesignPath())) {

                        favoriteIcon.setVisibility(View.VISIBLE);
                        shareIcon.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        savedLayout.setVisibility(View.GONE);
                        thumbIcon.setVisibility(View.VISIBLE);

                        if (database.checkIfImageExistInFavourite(DesignDownloader.items.get(position).getId())) {
                            favoriteIcon.setBackgroundResource(R.drawable.pressed_like);
                        } else {
                            favoriteIcon.setBackgroundResource(R.drawable.unclick_like);
                        }

                        // A .dst file named by the design id in the download directory marks the
                        // design as saved; when it exists, the saved marker replaces the download
                        // button.
                        File savedDstFile = new File(DesignDownloader.getDownloadDirectory(FavoriteDetailActivity.this)
                                + DesignDownloader.items.get(position).getId() + ".dst");
                        if (savedDstFile.exists()) {
                            downloadLayout.setVisibility(View.GONE);
                            savedLayout.setVisibility(View.VISIBLE);
                        } else {
                            downloadLayout.setVisibility(View.VISIBLE);
                            savedLayout.setVisibility(View.GONE);
                        }
                        idText.setText(DesignDownloader.items.get(position).getId());
                        // Replaces the listener from setupClickListeners, so taps act on this
                        // page's design rather than on the field position.
                        favoriteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (database.checkIfImageExistInFavourite(DesignDownloader.items.get(position).getId())) {
                                    database.DeleteFav(DesignDownloader.items.get(position).getId());
                                    favoriteIcon.setBackgroundResource(R.drawable.unclick_like);
                                } else {
                                    database.insertFavourite(DesignDownloader.items.get(position).getId(),
                                            DesignDownloader.items.get(position).getDesignPath()
                                            , DesignDownloader.items.get(position).getImagePath()
                                    );
                                    favoriteIcon.setBackgroundResource(R.drawable.pressed_like);
                                }
                                // RESULT_OK tells the calling screen that favourites may have
                                // changed; it is set on every toggle, in both directions.
                                setResult(RESULT_OK);
                            }
                        });
                    } else {
                        favoriteIcon.setVisibility(View.GONE);
                        shareIcon.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.GONE);
                        savedLayout.setVisibility(View.VISIBLE);
                        thumbIcon.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }

            }
        });
    }

    /**
     * Shows an interstitial through AdManager. When save is true, the success toast appears only
     * once AdManager calls onComplete.
     */
    private void showInterstitial(final boolean save) {
        AdManager.showInterstitial(this, new AdCallback() {
            @Override
            public void onComplete() {
                if (save) {
                    Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns a folder named after the app in external storage, making it if missing. If storage
     * is null or mkdirs fails, it falls back to the storage root.
     */
    private File createAppDir() {
        File result;
        File extStorage = Environment.getExternalStorageDirectory();
        if (extStorage != null) {
            File mainDir = new File(extStorage, this.appName);
            if (mainDir.exists()) {
                result = mainDir;
            } else if (mainDir.mkdirs()) {
                result = mainDir;
            } else {
                result = Environment.getExternalStorageDirectory();
            }
        } else {
            result = Environment.getExternalStorageDirectory();
        }
        return result;
    }

    /**
     * Wires the buttons. It must run after initViews, since every view used here is found there.
     */
    private void setupClickListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        previewBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainAllLayout.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.GONE);
            }
        });

        thumbIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainAllLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                // Resets zoom so the preview always opens at its default scale.
                previewView.resetZoom();
            }
        });

        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing and saving both compare the count with a fixed 20, not with the stored
                // maximum shown in remainingText. At 20 or more, the user gets a toast, the
                // overlay and the reward dialog instead.
                if (prefs.getInt(DesignDownloader.downloadsDirName) < 20) {
                    if (DesignDownloader.isNetworkAvailable(getApplicationContext())) {
                        new ShareTask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.limitexceeds), Toast.LENGTH_SHORT).show();
                    transparentView.setVisibility(View.VISIBLE);
                    buildRewardDialog();
                }
            }
        });

        // Toggles the favourite of the item at the field position. Once a page is selected, the
        // pager listener installs its own version in place of this one.
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (database.checkIfImageExistInFavourite(DesignDownloader.items.get(position).getId())) {
                    database.DeleteFav(DesignDownloader.items.get(position).getId());
                    favoriteIcon.setBackgroundResource(R.drawable.unclick_like);
                } else {
                    database.insertFavourite(DesignDownloader.items.get(position).getId(),
                            DesignDownloader.items.get(position).getDesignPath()
                            , DesignDownloader.items.get(position).getImagePath()
                    );
                    favoriteIcon.setBackgroundResource(R.drawable.pressed_like);
                }
                setResult(RESULT_OK);

            }
        });
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as sharing: under 20 with network starts SaveTask; otherwise a toast,
                // or the overlay and the reward dialog.
                if (prefs.getInt(DesignDownloader.downloadsDirName) < 20) {
                    if (DesignDownloader.isNetworkAvailable(getApplicationContext())) {
                        new SaveTask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.limitexceeds), Toast.LENGTH_SHORT).show();
                    transparentView.setVisibility(View.VISIBLE);
                    buildRewardDialog();
                }
            }
        });
        gestureDetector = new GestureDetector(this, new SingleTapListener());
    }

    @Override
    public void onBackPressed() {
        // Clears DesignDownloader.busy on every back press, whether the preview or the activity is
        // being closed.
        DesignDownloader.busy = false;
        // With the preview open, back only returns to the main layout and resets the zoom.
        if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
            mainAllLayout.setVisibility(View.VISIBLE);
            previewView.resetZoom();
        } else {
            // Leaving deletes the Shared folder that holds copies made for sharing. An IOException
            // is only printed, and finish still runs.
            File sharedDir = new File(DesignDownloader.getDownloadDirectory(this) + "Shared");
            try {
                FileUtils.deleteDirectory(sharedDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite_detail);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        AdManager.showBanner(this, (RelativeLayout) findViewById(R.id.banner_container), false);
        AdManager.loadInterstitial(this);

        // prefs and database must be ready before initViews and the listeners, which read both.
        this.prefs = new PrefManager(getApplicationContext());
        database = new DatabaseHelper(this);
        try {
            // A failure here is only printed; onCreate carries on and later favourite lookups use
            // the same helper.
            database.CreateEmbroideryList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.appName = getResources().getString(R.string.app_name);

        appDir = createAppDir();
        initViews();
        setupClickListeners();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();

        // These read the item at position while it still holds 0, since the intent's pos is read
        // below. onPageSelected later resets the icon and the id for the page shown.
        if (database.checkIfImageExistInFavourite(DesignDownloader.items.get(position).getId())) {
            favoriteIcon.setBackgroundResource(R.drawable.pressed_like);
        } else {
            favoriteIcon.setBackgroundResource(R.drawable.unclick_like);
        }

        idText.setText(DesignDownloader.items.get(position).getId());
        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
            this.position = getIntent().getIntExtra("pos", 0);
            fromCreation = this.getIntent().getBooleanExtra("isfromcreation", false);
            // Without network the pager gets no adapter and stays empty, and only a toast appears.
            if (DesignDownloader.isNetworkAvailable(getApplicationContext())) {
                // The adapter is set after 400 ms and the page after 500 ms, so setCurrentItem
                // runs once the adapter is in place. The field position is read when the second
                // runnable runs, by which time the extra has been stored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pager.setAdapter(new DesignPagerAdapter(getApplicationContext(), DesignDownloader.items));
                    }
                }, 400);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(position);
                    }
                }, 500);
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
            }

        }
        // When the design came from a creation, the download button is hidden. Otherwise, a saved
        // .dst for the item at position shows the saved marker instead of the button.
        if (fromCreation) {
            downloadLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            File savedDstFile = new File(DesignDownloader.getDownloadDirectory(FavoriteDetailActivity.this)
                    + DesignDownloader.items.get(position).getId() + ".dst");
            if (savedDstFile.exists()) {
                downloadLayout.setVisibility(View.GONE);
                savedLayout.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                savedLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The keep-screen-on flag is cleared on pause, stop and destroy, so the screen can turn
        // off once the activity leaves the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Fetches the design file into the download directory as id plus .dst, taking the id from the
     * page on screen; it runs on SaveTask's background thread. The folder is made if missing, and
     * any old file is deleted first. A fetch that fails before writing therefore leaves no .dst,
     * which SaveTask reads as a failed download.
     */
    public void downloadDstFile(String file_url) {
        try {
            String fileName = DesignDownloader.getDownloadDirectory(this) + DesignDownloader.items.get(pager.getCurrentItem()).getId() + ".dst";

            tempFile = new File(DesignDownloader.getDownloadDirectory(this));
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }

            tempFile = new File(fileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            URL url = new URL(file_url);
            InputStream inputStream = url.openConnection().getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // Bytes are read one at a time into a buffer that starts at 5000 bytes and grows, so
            // the whole file is held in memory and then written in one call.
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(5000);

            while (true) {
                int current = bufferedInputStream.read();
                if (current == -1) {
                    break;
                }
                byteArrayBuffer.append((byte) current);
            }
            bufferedInputStream.close();

            // try-with-resources closes the stream even when the write throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                fileOutputStream.write(byteArrayBuffer.toByteArray());
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            // download errors are ignored
        }
    }

    /**
     * Same steps as downloadDstFile for the preview image, saved as id plus .png. Its tempFile is
     * a local, so the field keeps pointing at the .dst, and its errors are printed only.
     */
    public void downloadPngFile(String file_url) {
        try {
            String fileName = DesignDownloader.getDownloadDirectory(this) + DesignDownloader.items.get(pager.getCurrentItem()).getId() + ".png";

            File tempFile = new File(DesignDownloader.getDownloadDirectory(this));
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }

            tempFile = new File(fileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            URL url = new URL(file_url);
            InputStream inputStream = url.openConnection().getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(5000);

            while (true) {
                int current = bufferedInputStream.read();
                if (current == -1) {
                    break;
                }
                byteArrayBuffer.append((byte) current);
            }
            bufferedInputStream.close();

            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(byteArrayBuffer.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the design into the Shared subfolder as Dst_ plus lastTime plus .dst; for example,
     * lastTime 123456 gives Shared/Dst_123456.dst. The field tempFile ends pointing at that file,
     * which ShareTask.onPostExecute checks and shares.
     */
    public void downloadSharedDst(String file_url) {
        try {
            String fileName = DesignDownloader.getDownloadDirectory(this) + "Shared/Dst_" + lastTime + ".dst";

            tempFile = new File(DesignDownloader.getDownloadDirectory(this), "Shared");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }

            tempFile = new File(fileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            URL url = new URL(file_url);
            InputStream inputStream = url.openConnection().getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(5000);

            while (true) {
                int current = bufferedInputStream.read();
                if (current == -1) {
                    break;
                }
                byteArrayBuffer.append((byte) current);
            }
            bufferedInputStream.close();

            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(byteArrayBuffer.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            // download errors are ignored
        }
    }

    /**
     * Saves the design on screen. A non-cancelable dialog blocks input, the background step
     * fetches the .dst and the .png, and onPostExecute judges success by whether the .dst now
     * exists.
     */
    public class SaveTask extends AsyncTask<Object, Object, Object> {
        public ProgressDialog progressDialog;

        public SaveTask() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            this.progressDialog = new ProgressDialog(FavoriteDetailActivity.this);
            this.progressDialog.setMessage("Saving!!");
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();

        }

        @Override
        public Object doInBackground(Object... args) {

            String file_url = DesignDownloader.items.get(pager.getCurrentItem()).getDesignPath();
            // Only spaces are encoded, e.g. a b.dst becomes a%20b.dst; other characters pass
            // through unchanged.
            file_url = file_url.replace(" ", "%20");
            lastTime = System.currentTimeMillis();
            String pngurl = DesignDownloader.items.get(pager.getCurrentItem()).getImagePath();
            pngurl = pngurl.replace(" ", "%20");
            downloadDstFile(file_url);
            downloadPngFile(pngurl);
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);


            if (progressDialog != null) {

                progressDialog.dismiss();
            }
            // Success is judged from the file on disk, since the download methods swallow their
            // errors.
            File savedDstFile = new File(DesignDownloader.getDownloadDirectory(FavoriteDetailActivity.this)
                    + DesignDownloader.items.get(pager.getCurrentItem()).getId() + ".dst");
            if (savedDstFile.exists()) {
                downloadLayout.setVisibility(View.GONE);
                savedLayout.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                savedLayout.setVisibility(View.GONE);
                // The download failed: the counter stays and the user is told.
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }

            PrefManager prefs = FavoriteDetailActivity.this.prefs;
            String countKey = DesignDownloader.downloadsDirName;
            // The counter rises once per successful save.
            prefs.putInt(countKey, prefs.getInt(countKey) + 1);
            remainingText.setText(FavoriteDetailActivity.this.prefs.getInt(DesignDownloader.downloadsDirName) + "/" + FavoriteDetailActivity.this.prefs.getInt(DesignDownloader.maxDownloadsKey));
            // saveDone alternates: the first successful save shows an ad and sets it, the next
            // clears it without an ad, and so on.
            if (saveDone) {
                saveDone = false;
            } else {
                saveDone = true;
                showInterstitial(true);
            }
        }
    }

    /**
     * Shares the design on screen. The background step fetches a copy into Shared, and
     * onPostExecute counts it and opens a share chooser. Its progress dialog keeps the default
     * cancel behaviour, unlike SaveTask's.
     */
    public class ShareTask extends AsyncTask<Object, Object, Object> {
        public ProgressDialog progressDialog;

        public ShareTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(FavoriteDetailActivity.this);
            this.progressDialog.setMessage("Saving!!");
            this.progressDialog.show();
        }

        @Override
        public Object doInBackground(Object... args) {
            String file_url = DesignDownloader.items.get(pager.getCurrentItem()).getDesignPath();
            file_url = file_url.replace(" ", "%20");
            // A fresh timestamp per share gives the copy a new name, so earlier shared copies are
            // not overwritten.
            lastTime = System.currentTimeMillis();
            downloadSharedDst(file_url);
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (progressDialog != null) {

                progressDialog.dismiss();
            }
            // A failed download leaves no shared copy: nothing is counted or shared.
            if (!tempFile.exists()) {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }

            PrefManager prefs = FavoriteDetailActivity.this.prefs;
            String countKey = DesignDownloader.downloadsDirName;
            // Shares raise the same counter as saves, but remainingText is not updated here; it
            // shows the new value the next time it is set.
            prefs.putInt(countKey, prefs.getInt(countKey) + 1);

            String appName = getResources().getString(R.string.app_name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
            Uri uri = FileProvider.getUriForFile(FavoriteDetailActivity.this, "embroidery.butta.designs.provider", tempFile);
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }

    }
}

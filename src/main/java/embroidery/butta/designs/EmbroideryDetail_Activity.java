/*
 * Shows a pager of embroidery designs passed in by intent. It lets the user favorite a design in a
 * local database, save its .dst and .png under the app's download directory, or share a temporary
 * .dst copy. onCreate reads the extras, attaches the adapter after a short delay, and lets
 * onPageSelected refresh designFileName, the saved badge and the favorite icon for each shown
 * page. Saving and sharing both charge a used/max download counter kept in prefs, and when it is
 * full a limit dialog can reset it. The fields designFileName, dstFile, startTime and saved are
 * shared between the click handlers, the AsyncTasks and the download methods.
 */
package embroidery.butta.designs;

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
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import embroidery.butta.designs.model.ApiResponseModel;
import embroidery.butta.designs.views.ImageTouchView;
import androidx.viewpager.widget.ViewPager;
import embroidery.butta.designs.views.SingleLoadViewPager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

import unnamed.AdCallback;
import unnamed.AdCounter;
import androidx.fragment.app.FragmentActivity;
import unnamed.DesignDownloader;
import unnamed.ApiDesignPagerAdapter;
import embroidery.butta.designs.dataBase.DatabaseHelper;
import org.apache.commons.io.FileUtils;
import unnamed.PrefManager;

public class EmbroideryDetail_Activity extends FragmentActivity
{
    public SingleLoadViewPager viewPager;
    /**
     * Static, so these references outlive the activity instance that bound them; each onCreate
     * rebinds them through bindViews.
     */
    public static TextView stitchText, heightText, idText, colorText, widthText, dstSavedText;
    public TextView remainingText;
    public static ImageView favoriteIcon,shareIcon, thumbIcon;
    /**
     * The list from the designArrayList extra; pager positions index into it, and the handlers
     * read the current item's title, .dst URL and image URL from it.
     */
    public ArrayList<ApiResponseModel> designList;
    public static ProgressBar progressBar;
    /**
     * Set to true only by SaveTask once a .dst is found on disk; after that the share button sends
     * dstFile directly, with no new download and no counter charge.
     */
    public boolean saved;
    public GestureDetector gestureDetector;
    /**
     * position starts as the pos extra (0 if absent) and is the page shown once the adapter is
     * attached; initialPosition keeps that starting value for the first favorite check.
     */
    public int position = 0, initialPosition=0;
    /**
     * designFileName is the extensionless last segment of the current page's image URL, set by
     * parseDesignUrl; every saved file name and existence check is built from it, so it must be
     * refreshed before any of them.
     */
    public String designFileName, appName;
    public String  category;
    /**
     * Holds the target of the most recent downloadDstFile or downloadSharedDst call; ShareTask and
     * the share button send whatever it points to.
     */
    public File dstFile;
    public static ImageView previewImageHolder;
    public static ImageTouchView previewImage;
    public ImageView infoIcon,downloadIcon, transparentOverlay, backButton, previewBackIcon;
    public boolean fromCreation;
    public PrefManager prefs;
    public static String currentDesignUrl;
    public static RelativeLayout downloadLayout, savedLayout;
    public RelativeLayout mainLayout, previewLayout, allLayout;
    /**
     * Set just before a download starts; downloadSharedDst uses it as the unique part of the
     * shared file name.
     */
    public long startTime;
    public boolean fileDeleted;
    public String deletedFilename = "";
    public int _Count=0;
    public DatabaseHelper likeStore;
    public File downloadDir;
    public Button leftButton, rightButton;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this screen is in front; onResume adds the flag again and
        // onPause, onStop and onDestroy clear it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_embroidery_detail_);

        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        RelativeLayout bannerContainer = findViewById(R.id.banner_container);
        // Also loads an interstitial ahead of the showInterstitial calls in the save and
        // limit-dialog paths.
        AdManager.showBanner(this, bannerContainer, false);
        AdManager.loadInterstitial(this);

        // prefs and likeStore must exist before bindViews, which reads the download counter from
        // prefs, and before the favorite check below; an exception here is only printed.
        try {
            prefs = new PrefManager(getApplicationContext());
            likeStore = new DatabaseHelper(this);
            likeStore.CreateEmbroideryList();
        }
        catch (Exception e)
        {
e.printStackTrace();        }
        // Read first because createDownloadDir names its subfolder after appName.
        appName=getResources().getString(R.string.app_name);
        downloadDir = createDownloadDir();
        // Views are bound before setupListeners attaches handlers to them.
        bindViews();
        setupListeners();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();
        try
        {
            if (getIntent().getExtras() != null)
            {
                category = getIntent().getStringExtra("category");
                position = getIntent().getIntExtra("pos", 0);
                fromCreation = getIntent().getBooleanExtra("isfromcreation", false);
                // Unchecked cast of the serialized list; position must be a valid index into it,
                // or get throws and the catch at the end skips the rest of setup.
                designList = (ArrayList<ApiResponseModel>) getIntent().getSerializableExtra("designArrayList");
// Static, and set only here from the starting design; page changes do not update it.
currentDesignUrl= designList.get(position).getDstImageUrl();
initialPosition = position;
// Chooses the heart icon by whether this design's title is already stored as a favorite.
if(likeStore.checkIfImageExistInFavourite(designList.get(initialPosition).getTitle()))
{

    favoriteIcon.setBackgroundResource(R.drawable.pressed_like);

}
else {

    favoriteIcon.setBackgroundResource(R.drawable.unclick_like);

}
                idText.setText(designList.get(position).getTitle());
                // Must run before the file check at the end of this block, which builds its path
                // from designFileName.
                parseDesignUrl(designList.get(position).getImageUrl());
                if (DesignDownloader.isNetworkAvailable(getApplicationContext()))
                {
                    // The adapter is attached after 400 ms and the current item is set after 500
                    // ms, so setCurrentItem runs on a pager that already has its adapter. With no
                    // network neither runs and the pager stays empty.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                // A failure while building the adapter is ignored, leaving the
                                // pager without pages.
                                viewPager.setAdapter(new ApiDesignPagerAdapter(getApplicationContext(), designList));
                            }
                            catch (Exception e){}
                        }
                    },400);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position);

                        }
                    },500);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
                }
            }
// Designs opened from creation never offer a download. Otherwise the saved badge replaces the
// download button when the .dst already exists; only the .dst is checked here, while
// onPageSelected also requires the .png.
if(fromCreation)
{
    downloadLayout.setVisibility(View.GONE);

}
            else
            {
                downloadLayout.setVisibility(View.VISIBLE);
                File file = new File(DesignDownloader.getDownloadDirectory(EmbroideryDetail_Activity.this) + designFileName + ".dst");
                if (file.exists())
                {
                    downloadLayout.setVisibility(View.GONE);
                    savedLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    downloadLayout.setVisibility(View.VISIBLE);
                    savedLayout.setVisibility(View.GONE);
                }
            }

        }
        catch (Exception e)
        {

        }
    }

    /**
     * Looks up every view and installs the page-change listener that keeps designFileName, the
     * saved badge and the favorite icon in step with the shown design.
     */
    private void bindViews()
    {
        remainingText = (TextView) findViewById(R.id.txtRemaining);
        backButton = (ImageView) findViewById(R.id.btnBack);
        transparentOverlay = (ImageView) findViewById(R.id.Trans_Iv);
        thumbIcon = (ImageView) findViewById(R.id.Iv_Thumb);
        previewBackIcon = (ImageView) findViewById(R.id.PreviewBack);
        shareIcon = (ImageView) findViewById(R.id.Iv_Share);
        favoriteIcon = (ImageView) findViewById(R.id.Iv_Favorite);
        infoIcon = (ImageView) findViewById(R.id.Iv_Info);
        downloadIcon = (ImageView) findViewById(R.id.Iv_Download);
mainLayout = (RelativeLayout) findViewById(R.id.MainRel);
        previewLayout = (RelativeLayout) findViewById(R.id.RelPreview);
        previewImage = (ImageTouchView) findViewById(R.id.Iv_Preview);
        allLayout = (RelativeLayout) findViewById(R.id.MainRelAll);
        viewPager = (SingleLoadViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Shows used/max downloads from prefs, e.g. 3/10 when three of ten are used; prefs must
        // already be set.
        remainingText.setText(prefs.getInt(DesignDownloader.downloadsDirName)  + "/" + prefs.getInt(DesignDownloader.maxDownloadsKey));
        idText = (TextView) findViewById(R.id.textId);
        stitchText = (TextView) findViewById(R.id.textStitch);
        widthText = (TextView) findViewById(R.id.textwidth);
        heightText = (TextView) findViewById(R.id.textheight);
        colorText = (TextView) findViewById(R.id.textcolor);
        dstSavedText = (TextView) findViewById(R.id.textDstsave);
        downloadLayout = (RelativeLayout) findViewById(R.id.Rel_Download);
        savedLayout = (RelativeLayout) findViewById(R.id.Rel_TempSaved);
        leftButton=(Button)findViewById(R.id.btnLeft);
        rightButton=(Button)findViewById(R.id.btnRight);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPagingEnabled(false);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Runs first so the file names checked below belong to the newly selected page.
                parseDesignUrl(designList.get(position).getImageUrl());
                progressBar.setVisibility(View.VISIBLE);
                progressBar.animate();
                try
                {
                    // Reachability of the .dst URL decides the whole layout: when it can't be
                    // reached, the favorite, share and thumb icons are hidden and the saved badge
                    // takes the download button's place.
                    if (DesignDownloader.isUrlReachable(designList.get(position).getDstImageUrl()))
                    {
                        favoriteIcon.setVisibility(View.VISIBLE);
                        shareIcon.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        savedLayout.setVisibility(View.GONE);
                        thumbIcon.setVisibility(View.VISIBLE);
                        idText.setText(designList.get(position).getTitle());
                        File file = new File(DesignDownloader.getDownloadDirectory(EmbroideryDetail_Activity.this) + designFileName + ".dst");
                        File pngFile = new File(DesignDownloader.getDownloadDirectory(EmbroideryDetail_Activity.this) + designFileName + ".png");
                        // Both the .dst and the .png must be present for the page to count as
                        // saved.
                        if (file.exists() && pngFile.exists())
                        {
                            downloadLayout.setVisibility(View.GONE);
                            savedLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            downloadLayout.setVisibility(View.VISIBLE);
                            savedLayout.setVisibility(View.GONE);
                        }
                        if(likeStore.checkIfImageExistInFavourite(designList.get(position).getTitle()))
                        {

                            favoriteIcon.setBackgroundResource(R.drawable.pressed_like);

                        }
                        else {

                            favoriteIcon.setBackgroundResource(R.drawable.unclick_like);

                        }

                        // This replaces the listener from setupListeners for each selected page.
                        // It captures that page's position, not the pager's current item.
                        favoriteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                if(likeStore.checkIfImageExistInFavourite(designList.get(position).getTitle()))
                                {
                                    likeStore.DeleteFav(designList.get(position).getTitle());
                                    favoriteIcon.setBackgroundResource(R.drawable.unclick_like);

                                }
                                else {
                                    likeStore.insertFavourite(designList.get(position).getTitle(),designList.get(position).getDstImageUrl(),designList.get(position).getImageUrl());

                                    favoriteIcon.setBackgroundResource(R.drawable.pressed_like);

                                }
                            }
                        });
                    }
                    else
                    {
                        favoriteIcon.setVisibility(View.GONE);
                        shareIcon.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.GONE);
                        savedLayout.setVisibility(View.VISIBLE);
                        thumbIcon.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"File not exists!",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns Downloads/<appName>, creating it when missing. If the public Downloads folder is
     * unavailable or mkdirs fails, it falls back to the Downloads folder itself.
     */
    private File createDownloadDir() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloads == null) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        File dir = new File(downloads, appName);
        if (dir.exists()) {
            return dir;
        }
        boolean success = dir.mkdirs();
        if (success) {
            return dir;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Base directory for the .dst, .png and Shared paths used by the download methods and
     * onBackPressed.
     */
    private String getAppDir() {
        return DesignDownloader.getDownloadDirectory(this);
    }

    /**
     * Wires the click handlers. The favorite handler installed here works from the pager's current
     * item and stays until a page selection installs another.
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        previewBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the preview resets its zoom, so the next preview opens unzoomed.
                allLayout.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.GONE);
                previewImage.resetZoom();
            }
        });

        thumbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                allLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);

            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                // After a successful save this shares dstFile directly, with no download and no
                // counter change; otherwise a fresh copy is downloaded and counted, subject to the
                // quota.
                if(saved)
                {

                    String applicationName =getResources().getString(R.string.app_name);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, applicationName);

                    // The authority must match a FileProvider declared in the manifest;
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured paths.
                    Uri uri = FileProvider.getUriForFile(
                            EmbroideryDetail_Activity.this,
                            "embroidery.butta.designs.provider",
                            dstFile);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
                else
                {
                // Quota check: with 9 of 10 used the share goes ahead, while with 10 of 10 the
                // limit dialog opens.
                if (prefs.getInt(DesignDownloader.downloadsDirName) < prefs.getInt(DesignDownloader.maxDownloadsKey))
                {
                    if (DesignDownloader.isNetworkAvailable(getApplicationContext()))
                    {
                        new ShareTask().execute();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.limitexceeds), Toast.LENGTH_SHORT).show();
                    // The overlay stays visible until a dialog option, onBackPressed or a
                    // lifecycle callback hides it.
                    transparentOverlay.setVisibility(View.VISIBLE);
                    buildLimitDialog();
                }
                }
            }
        });
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Toggles the current item: a stored title is removed and the icon unfilled,
                // otherwise the title is stored with both URLs and the icon filled.
                if(likeStore.checkIfImageExistInFavourite(designList.get(viewPager.getCurrentItem()).getTitle()))
                {
                    likeStore.DeleteFav(designList.get(viewPager.getCurrentItem()).getTitle());
                    favoriteIcon.setBackgroundResource(R.drawable.unclick_like);

                }
                else {
                    likeStore.insertFavourite(designList.get(viewPager.getCurrentItem()).getTitle(),designList.get(viewPager.getCurrentItem()).getDstImageUrl(),designList.get(viewPager.getCurrentItem()).getImageUrl());

                    favoriteIcon.setBackgroundResource(R.drawable.pressed_like);

                }
            }
        });
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same quota rule as sharing: a save needs used to be strictly below max.
                if (prefs.getInt(DesignDownloader.downloadsDirName) < prefs.getInt(DesignDownloader.maxDownloadsKey))
                {
                    if (DesignDownloader.isNetworkAvailable(getApplicationContext()))
                    {
                        // The shared counter decides whether an interstitial is shown before saving
                        if (AdCounter.count % 2 == 0)
                        {
                            // An even count shows the ad first and saves only in its completion
                            // callback, then resets to 1. An odd count saves at once and adds one.
                            // Starting from 0, the clicks go ad (1), direct (2), ad (1), direct
                            // (2), so an ad precedes every other save.
                            AdCounter.count = 1;
                            AdManager.showInterstitial(EmbroideryDetail_Activity.this, new AdCallback() {
                                @Override
                                public void onComplete() {
                                 new SaveTask().execute();
                                }
                            });
                        }
                        else
                        {
                            AdCounter.count++;
                            new SaveTask().execute();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.limitexceeds), Toast.LENGTH_SHORT).show();
                    transparentOverlay.setVisibility(View.VISIBLE);
                    buildLimitDialog();
                }
            }
        });

        gestureDetector = new GestureDetector(this, new SingleTapListener());
    }

    /**
     * Sets designFileName to the image URL's last segment without its extension. If
     * removeExtension turns .../designs/rose.png into .../designs/rose, the name is rose. With no
     * slash, lastIndexOf gives -1, so the whole string is kept. Null or empty input yields an
     * empty name.
     */
    public final void parseDesignUrl(String imageUrl)
    {
        String urlWithoutExtensions = DesignDownloader.removeExtension(imageUrl);
        Log.d("", "urlWithoutExtensions: " + urlWithoutExtensions);
        designFileName = (imageUrl != null && !imageUrl.isEmpty()) ? urlWithoutExtensions.substring(urlWithoutExtensions.lastIndexOf("/") + 1) : "";
        Log.d("", "nameFromUrl: " + designFileName);
        // Computed only for the log; for a non-empty URL with no slash, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String urlWithoutName = (imageUrl != null && !imageUrl.isEmpty()) ? imageUrl.substring(0, imageUrl.lastIndexOf("/")) : "";
        Log.d("", "urlWithoutName: " + urlWithoutName);
    }

    /**
     * Back first closes the full-screen preview. Only a back press from the main layout deletes
     * the Shared folder of temporary share copies and finishes.
     */
    @Override
    public void onBackPressed()
    {
        DesignDownloader.busy = false;
transparentOverlay.setVisibility(View.GONE);
       if (previewLayout.getVisibility() == View.VISIBLE)
        {
            previewLayout.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);
            previewImage.resetZoom();
        }
       else
        {
            File sharedDir = new File(getAppDir() + "Shared");
            try
            {
                // An IOException is only printed; the activity still finishes.
                FileUtils.deleteDirectory(sharedDir);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
           finish();
        }
    }

    /**
     * Downloads a fresh copy of the current design's .dst file into a timestamped file under Shared,
     * then opens the share chooser with it.
     */
    public class ShareTask extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmbroideryDetail_Activity.this);
            progressDialog.setMessage("Please wait!!");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects)
        {
            // Spaces are the only characters encoded, e.g. "rose design.dst" becomes
            // "rose%20design.dst".
            String downloadUrl = designList.get(viewPager.getCurrentItem()).getDstImageUrl();
            downloadUrl = downloadUrl.replace(" ", "%20");
            Log.d("", "" + downloadUrl);
            // Set before downloadSharedDst, which names the copy Dst_<startTime>.dst, so each
            // share writes a distinct file.
            startTime = System.currentTimeMillis();
            downloadSharedDst(downloadUrl);
            return null;
        }

        @Override
        public void onPostExecute(Object aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A failed download leaves no shared copy: nothing is charged or shared.
            if (!dstFile.exists())
            {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Counts the share only after the copy exists, raising used by one, e.g. 4 to 5.
            prefs.putInt(DesignDownloader.downloadsDirName, prefs.getInt(DesignDownloader.downloadsDirName) + 1);
            String applicationName =getResources().getString(R.string.app_name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, applicationName);

            Uri uri = FileProvider.getUriForFile(
                    EmbroideryDetail_Activity.this,
                    "embroidery.butta.designs.provider",
                    dstFile);
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    /**
     * Downloads the current page's .dst and then its .png in the background. It then switches to
     * the saved badge and charges one download if the .dst arrived.
     */
    public class SaveTask extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmbroideryDetail_Activity.this);
            // Touch and back cannot cancel it, so the dialog stays until onPostExecute dismisses
            // it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving!!");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String downloadUrl = designList.get(viewPager.getCurrentItem()).getDstImageUrl();
            String downloadImageUrl = designList.get(viewPager.getCurrentItem()).getImageUrl();
            downloadUrl = downloadUrl.replace(" ", "%20");
            downloadImageUrl = downloadImageUrl.replace(" ", "%20");
            startTime = System.currentTimeMillis();
            // The downloads run one after the other: the .png starts only after the .dst attempt
            // returns, whether or not it succeeded.
            downloadDstFile(downloadUrl);
            downloadPreviewImage(downloadImageUrl);
            return null;
        }

        @Override
        public void onPostExecute(Object aVoid)
        {
            super.onPostExecute(aVoid);
            try
            {  if (progressDialog != null) {
                progressDialog.dismiss();
            }
                // The same name the download step wrote: designFileName.
                File file = new File(DesignDownloader.getDownloadDirectory(EmbroideryDetail_Activity.this) + designFileName + ".dst");
                // Only the .dst decides success; a missing .png does not stop the count.
                if (file.exists())
                {
                    downloadLayout.setVisibility(View.GONE);
                    savedLayout.setVisibility(View.VISIBLE);

                }
                else {
                    downloadLayout.setVisibility(View.VISIBLE);

                    savedLayout.setVisibility(View.GONE);
                    // The download failed: nothing is counted and no success is shown.
                    Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                // One successful save raises used by one and redraws the counter, e.g. 3/10
                // becomes 4/10.
                prefs.putInt(DesignDownloader.downloadsDirName, prefs.getInt(DesignDownloader.downloadsDirName) + 1);
               saved=true;
                remainingText.setText(prefs.getInt(DesignDownloader.downloadsDirName) + "/" + prefs.getInt(DesignDownloader.maxDownloadsKey));
                Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
            }

            catch (Exception e){}
        }
    }


    /**
     * Shows an interstitial and, only when isSaved is true, toasts once it completes; the limit
     * dialog passes false, so no toast appears there.
     */
    public final void showSavedAd(boolean isSaved) {
        AdManager.showInterstitial(EmbroideryDetail_Activity.this, new AdCallback() {
            @Override
            public void onComplete() {
                if (isSaved)
                {
                    Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returning true from onSingleTapUp reports the tap as consumed.
     */
    public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Undo the keep-screen-on flag set in onCreate and onResume. onPause and onStop also clear it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        transparentOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the screen sleep again while this activity is not in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each lifecycle callback hides the overlay, so it does not stay up after the activity
        // leaves the foreground.
        transparentOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        transparentOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        transparentOverlay.setVisibility(View.GONE);
    }



    /**
     * Runs on the SaveTask worker thread. It creates the download directory if needed, deletes any
     * old <designFileName>.dst, reads the whole response into memory and only then writes the
     * file. A failure before writing starts leaves no file, which is how SaveTask's existence
     * check detects it.
     */
    public void downloadDstFile(String url)
    {
        try {
            Log.d("", "DownloadUrl: " + url);
            String dstPath = getAppDir() + "/" + designFileName + ".dst";
            // dstFile first holds the directory for mkdirs and is then reassigned to the target
            // file; ShareTask and the share button later read the field.
            dstFile = new File(DesignDownloader.getDownloadDirectory(EmbroideryDetail_Activity.this));
            if (!dstFile.exists()) {
                dstFile.mkdirs();
            }
            dstFile = new File(dstPath);
            if (dstFile.exists()) {
                dstFile.delete();
            }
            URL downUrl = new URL(url);
            // This local shadows the startTime field and only times the log message.
            long startTime = System.currentTimeMillis();
            URLConnection ucon = downUrl.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // 5000 is only the starting capacity; the buffer grows as bytes are appended, so the
            // whole download is held in memory before the file is opened.
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();

            FileOutputStream fos = new FileOutputStream(dstFile);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();
            Log.d("", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
        } catch (IOException e) {
            Log.d("", "Error: " + e);
        }
    }

    /**
     * Same as downloadDstFile, but it writes <designFileName>.png and does not touch the dstFile
     * field.
     */
    public void downloadPreviewImage(String url) {
        // Called after downloadDstFile with the same designFileName, so both files share one base
        // name, e.g. rose.dst and rose.png.
        try {
            String pngPath = getAppDir() + "/" + designFileName + ".png";
            File appDownloadDir = new File(DesignDownloader.getDownloadDirectory(EmbroideryDetail_Activity.this));
            if (!appDownloadDir.exists()) {
                appDownloadDir.mkdirs();
            }
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                pngFile.delete();
            }
            URL downUrl = new URL(url);
            long startTime = System.currentTimeMillis();
            URLConnection ucon = downUrl.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            FileOutputStream fos = new FileOutputStream(pngFile);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();
            Log.d("", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
        } catch (IOException e) {
                e.printStackTrace();
            Log.d("", "Error: " + e);
        }
    }


    /**
     * Writes <appDir>Shared/Dst_<startTime>.dst, e.g. Dst_1234.dst, and leaves dstFile pointing at
     * it for ShareTask's existence check and FileProvider URI; onBackPressed removes the folder.
     */
    public void downloadSharedDst(String url) {
        try {
            String sharedPath = getAppDir() + "Shared/Dst_" + startTime + ".dst";
            dstFile = new File(DesignDownloader.getDownloadDirectory(EmbroideryDetail_Activity.this), "Shared");
            if (!dstFile.exists()) {
                dstFile.mkdirs();
            }
            dstFile = new File(sharedPath);
            if (dstFile.exists()) {
                dstFile.delete();
            }
            URL downUrl = new URL(url);
            // Shadows the field: the file name above already used the field value set by
            // ShareTask, so this timing does not change it.
            long startTime = System.currentTimeMillis();
            URLConnection ucon = downUrl.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            FileOutputStream fos = new FileOutputStream(dstFile);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();
            Log.d("", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
        } catch (IOException e) {
            Log.d("", "Error: " + e);
        }
    }
    /**
     * Shows the quota-reached dialog. The video option shows an interstitial and resets the used
     * count; both options hide the overlay set by the caller.
     */
    public final void buildLimitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.create_alert);
        final AlertDialog alert = builder.create();
        // Shown before the findViewById calls below because the custom layout is installed only
        // when the dialog is first shown; before that, those lookups return null.
        alert.show();
        alert.setCancelable(true);
        // Back dismisses the dialog; touches outside it do not.
        alert.setCanceledOnTouchOutside(false);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        int screenWidth;
        screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        final Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        // Clears the dim flag so the screen behind the dialog is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is the screen width less 50 px, e.g. 1080 becomes 1030.
        wlp.width = screenWidth - 50;
        window.setAttributes(wlp);
        LinearLayout llVideo = (LinearLayout) alert.findViewById(R.id.llVideo);
        TextView textCancel = (TextView) alert.findViewById(R.id.txtCancel);
        alert.show();
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedAd(false);
                // Resets used to 0 and redraws the counter right after starting the ad, without
                // waiting for it to finish, e.g. 10/10 becomes 0/10.
                prefs.putInt(DesignDownloader.downloadsDirName, 0);
                remainingText.setText(prefs.getInt(DesignDownloader.downloadsDirName) + "/" + prefs.getInt(DesignDownloader.maxDownloadsKey));
                transparentOverlay.setVisibility(View.GONE);
                alert.dismiss();
            }

        });
        // Cancel only hides the overlay and closes the dialog; the counter is left as it was.
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparentOverlay.setVisibility(View.GONE);
                alert.dismiss();
            }
        });
    }
}

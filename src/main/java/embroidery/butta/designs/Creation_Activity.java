/*
 * Lists the user's saved designs from the Downloads/<app_name> folder as a two-column grid. On
 * creation, and after a successful return from the detail or folder screen, a ScanTask lists that
 * folder off the main thread. It pairs each .png preview with the .dst design of the same name
 * into the static fileItems list, then on the main thread either fills the grid or shows the empty
 * placeholder. The task's progress dialog lives in the shared DesignDownloader.progressDialog
 * field and is dismissed once results are shown. Tapping a design opens
 * EmbroideryCreationDetail_Activity, with an interstitial ad first on even positions.
 */
package embroidery.butta.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import unnamed.DesignDownloader;
import embroidery.butta.designs.adapter.ImagesCreation_Adapter;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;
import embroidery.butta.designs.pager.PagerAdapter;
import androidx.core.view.ViewCompat;
import unnamed.AdCallback;

public class Creation_Activity extends FragmentActivity {
    /**
     * This list is static, so it outlives the activity. Each scan replaces it with a new list, a
     * tap hands it to DesignDownloader.designList, and back clears it.
     */
    public static ArrayList fileItems = new ArrayList();
    /**
     * The detail screen and FolderActivity are both started with this code, so a RESULT_OK from
     * either one triggers a rescan in onActivityResult.
     */
    public static int EDIT_REQUEST_CODE = 200;
    public Button Create;
    public RelativeLayout Rel_recycler;
    public ImageView fileManager_Iv;
    public RecyclerView grid_dst;
    public ImagesCreation_Adapter imageListAdapter;
    public ImageView nav_back;
    public PagerAdapter pagerAdapter;
    public LinearLayout tempLinear;

    /**
     * A raw AsyncTask. onPreExecute shows the dialog, doInBackground runs scanDirectories on a
     * worker thread, and onPostExecute runs displayResults on the main thread.
     */
    public class ScanTask extends AsyncTask {
        public Cursor cursor = null;
        /**
         * Both path lists start empty for each new task, so a rescan never sees paths from an
         * earlier scan.
         */
        public List dstPaths = new ArrayList();
        public List pngPaths = new ArrayList();

        public ScanTask() {
        }

        /**
         * Both scans walk the same folder: Downloads/<app_name>. The first pass collects .png
         * files and the second collects .dst or .DST files. The .png check is case-sensitive.
         * A folder that cannot be listed (list() gives null) counts as empty.
         */
        public Boolean scanDirectories(Void... voidArr) {
            String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + Creation_Activity.this.getResources().getString(R.string.app_name);
            File pngFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + Creation_Activity.this.getResources().getString(R.string.app_name));
            if (pngFolder.list() != null) {
                for (String name : pngFolder.list()) {
                    File file = new File(pngFolder.getPath() + "/" + name);
                    if (file.getName().endsWith(".png")) {
                        this.pngPaths.add(file.getPath());
                    }
                }
            }
            // fileItems is replaced, not cleared. A list already given to an adapter or to
            // DesignDownloader.designList keeps its old contents.
            Creation_Activity.fileItems = new ArrayList();
            File dstFolder = new File(folderPath);
            if (dstFolder.list() != null) {
                for (String name : dstFolder.list()) {
                    File file = new File(dstFolder.getPath() + "/" + name);
                    if (file.getName().endsWith(".dst") || file.getName().endsWith(".DST")) {
                        this.dstPaths.add(file.getPath());
                    }
                }
            }
            // pair every preview image with the design file of the same name
            if (this.pngPaths.size() > 0 && this.dstPaths.size() > 0) {
                for (int i = 0; i < this.pngPaths.size(); i++) {
                    // For each png, the dst list is searched in order. The first dst whose
                    // DesignDownloader.getFileNameFromUrl result equals the png's is taken. A png
                    // with no match adds nothing, and a dst with no png is never listed. With 3
                    // pngs and 4 dsts this makes at most 12 comparisons.
                    for (String dstPath : (List<String>) this.dstPaths) {
                        String dstName = DesignDownloader.getFileNameFromUrl(dstPath);
                        String pngName = DesignDownloader.getFileNameFromUrl((String) this.pngPaths.get(i));
                        if (dstName.equals(pngName)) {
                            // Every item is built with the id "1", the paired name, the design
                            // path and the preview path.
                            Creation_Activity.fileItems.add(new ImageItem("1", pngName, dstPath, (String) this.pngPaths.get(i)));
                            break;
                        }
                    }
                }
                // Every id is "1", so the descending comparison returns 0 for each pair.
                // Collections.sort is stable, so the items keep the order in which they were
                // paired.
                Collections.sort(Creation_Activity.fileItems, new Comparator<ImageItem>() {
                    public int compareDescending(ImageItem imageItem, ImageItem imageItem2) {
                        return -imageItem.getId().compareTo(imageItem2.getId());
                    }

                    @Override
                    public int compare(ImageItem imageItem, ImageItem imageItem2) {
                        return compareDescending(imageItem, imageItem2);
                    }
                });
            }
            // The result is always TRUE; displayResults decides what to show from fileItems alone.
            return Boolean.TRUE;
        }

        public void displayResults(Boolean bool) {
            Creation_Activity.this.tempLinear.setVisibility(View.GONE);
            if (!Creation_Activity.fileItems.isEmpty()) {
                // Posting with a 0 ms delay runs the grid setup in a later main-thread message,
                // after onPostExecute has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This dismisses the dialog that onPreExecute stored in the shared field
                        // for this task.
                        DesignDownloader.progressDialog.dismiss();
                        ViewCompat.setNestedScrollingEnabled(Creation_Activity.this.grid_dst, false);
                        Creation_Activity.this.Rel_recycler.setVisibility(View.VISIBLE);
                        Creation_Activity.this.tempLinear.setVisibility(View.GONE);
                        Creation_Activity.this.imageListAdapter = null;
                        // A new adapter is built over the current fileItems after every scan.
                        Creation_Activity.this.imageListAdapter = new ImagesCreation_Adapter(Creation_Activity.this, Creation_Activity.fileItems);
                        Creation_Activity.this.imageListAdapter.setonRecycleViewItemClickListnerFiles(new RecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(final int position, View view, final String path, boolean isLoading) {
                                // The detail screen gets the same list the grid shows, so the
                                // position passed below indexes that list.
                                DesignDownloader.designList = Creation_Activity.fileItems;
                                // Even positions show an interstitial first and open the detail
                                // screen only when the ad callback completes. Odd positions open
                                // it at once. For example, taps on items 0, 2 and 4 go through the
                                // ad, while taps on 1 and 3 do not.
                                if (position % 2 == 0) {
                                    AdManager.showInterstitial(Creation_Activity.this, new AdCallback() {
                                        @Override
                                        public void onComplete() {
                                            Intent intent = new Intent(Creation_Activity.this, EmbroideryCreationDetail_Activity.class);
                                            intent.putExtra("path", "" + path);
                                            intent.putExtra("pos", position);
                                            intent.putExtra("isfromcreation", true);
                                            Creation_Activity.this.startActivityForResult(intent, Creation_Activity.EDIT_REQUEST_CODE);
                                        }
                                    });
                                    // Returning here keeps an even position from also running the
                                    // direct launch below.
                                    return;
                                }
                                Intent intent = new Intent(Creation_Activity.this, EmbroideryCreationDetail_Activity.class);
                                intent.putExtra("path", "" + path);
                                intent.putExtra("pos", position);
                                intent.putExtra("isfromcreation", true);
                                Creation_Activity.this.startActivityForResult(intent, Creation_Activity.EDIT_REQUEST_CODE);
                            }
                        });
                        Creation_Activity.this.grid_dst.setAdapter(Creation_Activity.this.imageListAdapter);
                    }
                }, 0L);
            } else {
                // An empty result hides the grid, shows the placeholder layout and closes the
                // dialog without any delay.
                Creation_Activity.this.Rel_recycler.setVisibility(View.GONE);
                Creation_Activity.this.tempLinear.setVisibility(View.VISIBLE);
                DesignDownloader.progressDialog.dismiss();
            }
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            // The only calls in this class pass execute a Void[] array, so this cast holds for
            // them.
            return scanDirectories((Void[]) objArr);
        }

        @Override
        public void onPostExecute(Object obj) {
            displayResults((Boolean) obj);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProgressDialog progressDialog = new ProgressDialog(Creation_Activity.this);
            DesignDownloader.progressDialog = progressDialog;
            progressDialog.setCancelable(false);
            DesignDownloader.progressDialog.setMessage("Loading");
            DesignDownloader.progressDialog.setProgress(0);
            DesignDownloader.progressDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from a screen started with EDIT_REQUEST_CODE rescans the
        // folder.
        if (resultCode == RESULT_OK && requestCode == EDIT_REQUEST_CODE) {
            new ScanTask().execute(new Void[0]);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving clears the static list and resets DesignDownloader.busy before finishing.
        fileItems.clear();
        DesignDownloader.busy = false;
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_creation_);
        // Replaces the VM policy with one built from an empty builder, which enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        AdManager.showBanner(this, (RelativeLayout) findViewById(R.id.banner_container), false);
        AdManager.loadInterstitial(this);
        this.nav_back = (ImageView) findViewById(R.id.nav_back);
        this.fileManager_Iv = (ImageView) findViewById(R.id.FileManager_Iv);
        this.Create = (Button) findViewById(R.id.Create);
        this.tempLinear = (LinearLayout) findViewById(R.id.TempLinear);
        this.Rel_recycler = (RelativeLayout) findViewById(R.id.Rel_recycler);
        this.grid_dst = (RecyclerView) findViewById(R.id.grid_dst);
        this.grid_dst.setLayoutManager(new GridLayoutManager(this, 2));
        this.pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // The first scan starts here; later scans come only from onActivityResult.
        new ScanTask().execute(new Void[0]);
        this.Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Creation_Activity.this, StartActivity.class);
                // StartActivity is brought to the top of a cleared stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Creation_Activity.this.startActivity(intent);
                // This screen is finished right after StartActivity is launched.
                Creation_Activity.this.finish();
            }
        });
        this.nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Creation_Activity.this.onBackPressed();
            }
        });
        this.fileManager_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder screen uses the same request code as the detail screen, so a
                // RESULT_OK from it also rescans the folder.
                Creation_Activity.this.startActivityForResult(new Intent(Creation_Activity.this, FolderActivity.class), Creation_Activity.EDIT_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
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

    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }
}

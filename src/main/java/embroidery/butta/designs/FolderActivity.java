/*
 * Finds embroidery design pairs in the app's Downloads folder and lets the user share or delete
 * the ones checked in the list. setupViews starts LoadDesignsTask, which on a background thread
 * collects file names ending in png and dst from one folder, pairs them by name, sorts them and
 * hands the items list to a new FolderAdapter. Checkbox taps come back through onItemClick to the
 * adapter. The share and delete buttons rebuild selectedItems from each item's isSelected flag.
 * Sharing sends content URIs through FileProvider; deleting asks for confirmation, then
 * DeleteDesignsTask removes both files of each pair and closes the activity.
 */
package embroidery.butta.designs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.model.FolderItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import unnamed.DesignDownloader;
import embroidery.butta.designs.adapter.FolderAdapter;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;

/**
 * Lists design pairs from the app folder under Downloads and shares or deletes the checked ones.
 * shareButton and deleteButton are static, so they hold the views of whichever instance ran
 * setupViews last, until that instance is destroyed.
 */
public class FolderActivity extends FragmentActivity implements RecyclerViewItemClickListener {

    /**
     * Replaced with a new list by loadFiles on the background thread and handed to the adapter
     * afterwards; the share and delete handlers read each entry's isSelected flag from it.
     */
    public ArrayList<FolderItem> items = new ArrayList<>();
    /**
     * Refilled from items on every share or delete tap, so it holds only what was checked at that
     * tap; DeleteDesignsTask later reads this same list on its background thread.
     */
    public ArrayList<FolderItem> selectedItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public ImageView backButton;
    public static ImageView shareButton;
    public static ImageView deleteButton;

    public TextView pathText;
    public FolderAdapter adapter;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new non-cancelable dialog and the
     * matching onPostExecute dismisses it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Both the toolbar back button and the system back key come here. Each exit clears
        // Creation_Activity.fileItems and resets DesignDownloader.busy before closing, so it
        // returns RESULT_OK for My creations to rescan.
        setResult(RESULT_OK);
        super.onBackPressed();
        Creation_Activity.fileItems.clear();
        DesignDownloader.busy = false;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag is added here and again in onResume. onPause, onStop and
        // onDestroy clear it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_folder);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        
        // Show banner
        AdManager.showBanner(this, findViewById(R.id.banner_container), false);

        // Load interstitial ad
        AdManager.loadInterstitial(this);

        setupViews();
        setupClickListeners();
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

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // findViewById returns this activity's own share view, so the statics are nulled only if
        // no later instance has reassigned them; a newer FolderActivity keeps its references when
        // an older one is destroyed.
        if (shareButton == findViewById(R.id.Iv_Share)) {
            shareButton = null;
            deleteButton = null;
        }
        super.onDestroy();
    }

    private void setupViews() {
        recyclerView = findViewById(R.id.recyclerFolder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Vertical, non-reversed list with a divider drawn between rows.
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        pathText = findViewById(R.id.txtpath);
        backButton = findViewById(R.id.nav_back);
        shareButton = findViewById(R.id.Iv_Share);
        deleteButton = findViewById(R.id.Iv_Delete);
        // This path is only displayed: the folder that loadFiles scans, Downloads/<app_name>.
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/"
                + getResources().getString(R.string.app_name);
        pathText.setText(downloadPath);

        // Loading is asynchronous, so onCreate goes on to setupClickListeners while the scan runs;
        // a share or delete tap before the scan ends may find items empty and show the
        // no-selection toast.
        new LoadDesignsTask().execute();
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is read from the model flags, not from the adapter. Example: with
                // three items where the second and third are checked, selectedItems ends with two
                // entries and two URIs are shared.
                selectedItems.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        selectedItems.add(items.get(i));
                    }
                }
                if(selectedItems.size()>0) {

                    String shareBody = getResources().getString(R.string.app_name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    // The intent starts as ACTION_SEND and its action is replaced here, so it goes
                    // out as ACTION_SEND_MULTIPLE, the action that carries a list in EXTRA_STREAM.
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Only each item's getFilePath is shared; the path from getThumbPath is
                        // not sent.
                        File file = new File(selectedItems.get(i).getFilePath());
                        // The authority string must match the provider declared in the manifest,
                        // and getUriForFile throws IllegalArgumentException for a file outside
                        // that provider's configured paths.
                        Uri photoURI = FileProvider.getUriForFile(FolderActivity.this,
                                "embroidery.butta.designs.provider",
                                file);
                        imageUris.add(photoURI);
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    // A wildcard type lets the chooser offer apps for any kind of file in the
                    // list.
                    intent.setType("*/*");
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }else{
                    Toast.makeText(FolderActivity.this,"No Files Selecteed",Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        selectedItems.add(items.get(i));
                    }
                }

                if(selectedItems.size()>0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FolderActivity.this);
                    builder.setTitle("Confirm Delete?");
                    builder.setMessage("Are you sure you want delete this file?");

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion runs only on YES, and the task works on selectedItems
                            // exactly as this tap built it.
                            new DeleteDesignsTask().execute();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }else{
                    Toast.makeText(FolderActivity.this,"No Files Selecteed",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onItemClick(int position, View view, String url, boolean clickable) {
        // Only taps on the checkbox view are handled; any other view id falls through with no
        // effect, and applying the change is left to the adapter.
        switch (view.getId()) {
            case R.id.Check_Iv:
                adapter.updateSelection();
                break;
        }
    }

    /**
     * Scans the design folder in the background and shows matched pairs. Its progress dialog is
     * stored in this activity's progressDialog.
     */
    public class LoadDesignsTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Each execute uses a new task object, so these path lists start empty for every scan.
         */
        List<String> dstPaths = new ArrayList<>();
        List<String> pngPaths = new ArrayList<>();
        Cursor cursor = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FolderActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return loadFiles(params);
        }

        @Override
        public void onPostExecute(Boolean result) {
            showDesigns(result);
        }

        /**
         * pathDst and pathPng name the same folder, so it is listed twice: once keeping names
         * ending in dst and once keeping names ending in png.
         */
        public Boolean loadFiles(Void... params) {


            String pathDst = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getResources().getString(R.string.app_name);

            String pathPng = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getResources().getString(R.string.app_name);

            // items is swapped for a new list here on the background thread; the adapter only
            // receives it in onPostExecute.
            items = new ArrayList<>();
            File directoryDST = new File(pathDst);

            // File.list returns null when the path is not a directory or cannot be read; then no
            // dst paths are collected and no pairs can form.
            if (directoryDST.list() != null) {
                String[] names = directoryDST.list();
                for (String namesNew : names) {
                    File ddetl = new File(directoryDST.getPath() + "/" + namesNew);
                    // The match is a plain case-sensitive suffix with no dot, so a.dst and adst
                    // both match while a.DST does not.
                    if (ddetl.getName().endsWith("dst")) {
                        dstPaths.add(ddetl.getPath());
                    }
                }
            }

            File directoryPng = new File(pathPng);

            if (directoryPng.list() != null) {
                String[] names = directoryPng.list();
                for (String namesNew : names) {
                    File ddetl = new File(directoryPng.getPath() + "/" + namesNew);
                    if (ddetl.getName().endsWith("png")) {
                        pngPaths.add(ddetl.getPath());
                    }
                }
            }


            // With no png files nothing is paired or sorted and items stays empty, so the adapter
            // shows an empty list.
            if (pngPaths.size() > 0) {

                // Pair each png with the dst file of the same name
                for (int j = 0; j < pngPaths.size(); j++) {
                    for (String dstPath : dstPaths) {
                        String newDst = DesignDownloader.getFileNameFromUrl(dstPath);
                        String newPng = DesignDownloader.getFileNameFromUrl(pngPaths.get(j));
                        if (newDst.equals(newPng)) {
                            FolderItem imageItem = new FolderItem(
                                    "1",
                                    newPng,
                                    dstPath,
                                    pngPaths.get(j)
                            );
                            items.add(imageItem);
                            break;
                        }

                    }
                }

                // Negating compareTo reverses the natural string order, so thumb paths sort
                // descending: .../b.png comes before .../a.png.
                Collections.sort(items, new Comparator<FolderItem>() {
                    public int compare(FolderItem v1, FolderItem v2) {
                        return -v1.getThumbPath().compareTo(
                                v2.getThumbPath());
                    }
                });

            }

            return true;
        }

        /**
         * Runs on the UI thread after loadFiles; a new adapter is built over items on every load.
         */
        public void showDesigns(Boolean result) {
            progressDialog.dismiss();
            adapter = null;
            adapter = new FolderAdapter(FolderActivity.this, items);
            getRecyclerView(FolderActivity.this).setAdapter(adapter);

        }
    }

    /**
     * Deletes both files of every selected pair in the background, then closes the activity rather
     * than reloading the list.
     */
    public class DeleteDesignsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FolderActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.setProgress(0);
            progressDialog.show();
            // The result is set before any file is removed, so the caller receives RESULT_OK once
            // the activity finishes.
            setResult(RESULT_OK);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return deleteSelected(params);
        }

        @Override
        public void onPostExecute(Boolean result) {
            finishDelete(result);
        }

        public Boolean deleteSelected(Void... params) {

            // Runs off the UI thread over the selectedItems built by the delete tap, one pair per
            // entry.
            for (int i = 0; i < selectedItems.size(); i++) {
                deleteFiles(selectedItems.get(i).getFilePath(), selectedItems.get(i).getThumbPath());
            }
            return true;
        }

        public void finishDelete(Boolean result) {
            progressDialog.dismiss();

            finish();

        }
    }

    /**
     * Each file is deleted only if it exists, and only the thumb file also has its MediaStore row
     * removed.
     */
    public void deleteFiles(String path, String thumb) {
        Context context = getApplicationContext();
        File file = new File(path);
        File thumbFile = new File(thumb);
        if (file.exists()) {
            file.delete();
        }
        if (thumbFile.exists()) {
            thumbFile.delete();
            removeMediaEntry(context.getContentResolver(), thumbFile);
        }
    }

    /**
     * Removes the MediaStore Files row whose DATA column equals the file's canonical path; if
     * resolving the canonical path throws, the absolute path is used instead.
     */
    public static void removeMediaEntry(final ContentResolver resolver, final File fileToRemove) {
        String canonicalPath;
        try {
            canonicalPath = fileToRemove.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = fileToRemove.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // If no row matched and the absolute path differs from the canonical one, as with a path
        // reached through a symbolic link, the delete is retried with the absolute form.
        if (result == 0) {
            final String absolutePath = fileToRemove.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Static accessor that returns the list view field of the given activity.
     */
    public static RecyclerView getRecyclerView(FolderActivity folderActivity) {
        return folderActivity.recyclerView;
    }
}

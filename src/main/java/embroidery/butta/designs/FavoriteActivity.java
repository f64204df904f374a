/*
 * Lists the rows of the embroidery_mst table in a two-column grid and opens FavoriteDetailActivity
 * for a tapped card. onCreate clears the shared DesignDownloader.items and opens the database
 * through DatabaseHelper, then builds the views; initViews itself starts loading through
 * checkStorageAndLoad. That method passes an internet check, shows a progress dialog the user
 * cannot cancel, and posts loadFavorites 100 ms later. loadFavorites dismisses that dialog, so it
 * relies on the dialog having been created first. The loaded list is published as
 * DesignDownloader.items, and a RESULT_OK from the detail screen reloads it.
 */
package embroidery.butta.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.model.ImageItem;

import java.util.ArrayList;

import unnamed.AdCallback;
import androidx.fragment.app.FragmentActivity;
import unnamed.DesignDownloader;
import unnamed.FavoriteImageAdapter;
import embroidery.butta.designs.dataBase.DatabaseHelper;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;
import androidx.core.view.ViewCompat;

public class FavoriteActivity extends FragmentActivity implements RecyclerViewItemClickListener {
    /**
     * Holds ImageItem objects. Each load replaces it, and the same list object becomes
     * DesignDownloader.items.
     */
    public ArrayList favoriteItems = new ArrayList();
    public DatabaseHelper dbHelper;

    public ImageView backButton, settingButton, infoButton;
    public String message = "";
    public LinearLayout emptyLayout;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public FavoriteImageAdapter favoriteAdapter;
    public ProgressDialog progressDialog;
    public SQLiteDatabase database;

    /**
     * Ties the detail launch to the reload in onActivityResult.
     */
    public final int REQUEST_CODE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_favorite);
        //Set status bar color
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        AdManager.showBanner(this, (RelativeLayout) findViewById(R.id.banner_container), false);
        AdManager.loadInterstitial(this);

        DesignDownloader.items.clear();
        dbHelper = new DatabaseHelper(this);

        // Errors while opening the database or building the list are only printed, and the screen
        // goes on to build its views.
        try {
            dbHelper.getReadableDatabase();
            dbHelper.CreateEmbroideryList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        setClickListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btnBack);
        emptyLayout = (LinearLayout) findViewById(R.id.TempLinear);
        scrollView = (NestedScrollView) findViewById(R.id.nested);
        settingButton = (ImageView) findViewById(R.id.Iv_Setting);
        infoButton = (ImageView) findViewById(R.id.Iv_Info);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_Svgs);
        // Two columns per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        checkStorageAndLoad();

    }

    private void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onItemClick(int position, View view, final String path, boolean isFavorite) {
        // Only clicks on the card view are handled; other views in the item are ignored.
        if (view.getId() == R.id.card_view) {
            // Any exception here is swallowed, so a failing click does nothing.
            try {
                String filepath = ((ImageItem) favoriteItems.get(position)).getImagePath();
                // The item's image path is checked for reachability before opening; an unreachable
                // one only shows a toast.
                boolean isUrlReachable = DesignDownloader.isUrlReachable(filepath);

                if (!isUrlReachable) {
                    Toast toast = Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // Even positions show an interstitial first and launch in its completion
                    // callback, while odd ones launch at once; for example, positions 0, 2 and 4
                    // see an ad. Concatenating with "" turns a null path into "null".
                    if (position % 2 == 0) {
                        AdManager.showInterstitial(this, new AdCallback() {
                            @Override
                            public void onComplete() {
                                Intent intent = new Intent(getApplicationContext(), FavoriteDetailActivity.class);
                                intent.putExtra("path", "" + path);
                                intent.putExtra("pos", position);
                                intent.putExtra("isfromcreation", false);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getApplicationContext(), FavoriteDetailActivity.class);
                        intent.putExtra("path", "" + path);
                        intent.putExtra("pos", position);
                        intent.putExtra("isfromcreation", false);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads every row into a new list. The first ImageItem argument is always "1", columns 1 to 3
     * fill the rest, and column 0 is not read.
     */
    public void loadFavorites() {
        favoriteItems = new ArrayList();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM embroidery_mst", null);
        if (cursor.moveToFirst()) {
            do {
                favoriteItems.add(new ImageItem("1", cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // This dismisses the dialog created by checkStorageAndLoad. A reload from onActivityResult
        // dismisses the same, already dismissed, dialog.
        progressDialog.dismiss();
        //Set Items into global
        DesignDownloader.items = favoriteItems;

        // With no rows, the empty layout replaces the scroll view and no adapter is set.
        if (favoriteItems.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            favoriteAdapter = null;
            favoriteAdapter = new FavoriteImageAdapter(FavoriteActivity.this, favoriteItems);
            favoriteAdapter.setClickListener(FavoriteActivity.this);
            recyclerView.setAdapter(favoriteAdapter);

        }
    }

    public final void checkStorageAndLoad() {
        // When checkInternet returns false, loading stops here. The dialog's retry runs this
        // method again, and its close finishes the screen.
        if (!DesignDownloader.checkInternet(this, DesignDownloader.NoInternetMode.Dialog, new DesignDownloader.RetryListener() {
            @Override
            public void onTryAgain() {
                retryLoad(FavoriteActivity.this);
            }

            @Override
            public void onClose() {
                finish();
            }
        })) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("please wait!!");
        progressDialog.show();
        progressDialog.setProgress(0);

        // Nested scrolling is turned off so the grid scrolls as part of the NestedScrollView; the
        // 100 ms delay lets the progress dialog show first.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                loadFavorites();
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen returned RESULT_OK for this request code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            loadFavorites();
        }
    }

    @Override
    public void onBackPressed() {
        // The shared list is cleared on back, just as in onCreate.
        DesignDownloader.items.clear();
        finish();
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The helper is closed only when the screen is destroyed, after every load has used it.
        dbHelper.close();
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

    private static void retryLoad(FavoriteActivity activity) {
        activity.checkStorageAndLoad();
    }
}

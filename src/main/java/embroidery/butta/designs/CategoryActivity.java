/*
 * Shows the embroidery categories screen. onCreate lays out the views and starts the ads, and when
 * a network is present it also puts up a blocking progress dialog. onResume then asks
 * DesignDownloader for the category list and builds a CategoryAdapter from the answer. Tapping a
 * category card opens ImagelistActivity, and tapping a card in the horizontal Latest strip opens
 * EmbroideryDetail_Activity if that design's path can be reached. Without a network, onResume
 * shows a dialog whose Try Again button calls onResume again and whose Close button ends the
 * screen.
 */
package embroidery.butta.designs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.model.CategoriesNameApiResponseModel;
import embroidery.butta.designs.model.DataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.fragment.app.FragmentActivity;
import embroidery.butta.designs.adapter.CategoryAdapter;
import unnamed.DesignDownloader;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;

public class CategoryActivity extends FragmentActivity implements RecyclerViewItemClickListener {

    // --- HARDCODED API ENDPOINTS & CATEGORY NAMES ---
    public String WEB_SERVICE_URL = "http://api.example/webservice/webservice.php";
    public String RESPONSE_FORMAT = "json";
    public String CATEGORIES_BODY = "{\"name\":\"embroidery_categories\"}";
    public String LATEST_BODY     = "{\"name\":\"embroidery_latest\"}";
    public String LATEST_NAME     = "Latest";

    public List latestItems = new ArrayList();
    public CategoryAdapter adapter;
    public List categoryItems = new ArrayList();
    public EditText edtSearch;
    public ImageView Iv_Search, Iv_Setting, Iv_Info, btnBack;
    public ProgressDialog progressDialog;
    public RecyclerView recycler_Category;
    public RecyclerView recycler_Latest;
    public List searchResults = new ArrayList();
    public List filteredItems = new ArrayList();
    public List pendingItems = new ArrayList();
    public List selectedItems = new ArrayList();
    public List cachedItems = new ArrayList();
    public List displayItems = new ArrayList();

    @Override
    public void onItemClick(int position, View view, String text, boolean isLoading) {
        if (view.getId() == R.id.Categorycard_view) {
            Intent intent = new Intent(getApplicationContext(), ImagelistActivity.class);
            // Here the category screen gets the card's text as its "category" extra. The adapter
            // listener in onResume passes a DataItem under "dataItem" instead, so
            // ImagelistActivity can be reached with either extra.
            intent.putExtra("category", text);
            startActivity(intent);
            return;
        }
        if (view.getId() != R.id.Latestcard_view) {
            return;
        }
        try {
            // The position indexes DesignDownloader.items, not this activity's own lists. Any
            // exception here, such as a position past the end of that list, is caught below and
            // the tap then does nothing.
            if (DesignDownloader.isUrlReachable(DesignDownloader.items.get(position).getDesignPath())) {
                Intent detailIntent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                detailIntent.putExtra("path", "" + text);
                // Latest designs open under the fixed category name "Latest" with isfromcreation
                // false.
                detailIntent.putExtra("category", "" + LATEST_NAME);
                detailIntent.putExtra("pos", position);
                detailIntent.putExtra("isfromcreation", false);
                startActivity(detailIntent);
            } else {
                Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception unused) {
        }
    }

    public final void bindViews() {
        this.btnBack = findViewById(R.id.btnBack);
        this.Iv_Setting = findViewById(R.id.Iv_Setting);
        this.Iv_Info = findViewById(R.id.Iv_Info);
        this.Iv_Search = findViewById(R.id.Iv_Search);
        this.edtSearch = findViewById(R.id.edtSearch);
        this.recycler_Category = findViewById(R.id.recycler_Category);
        this.recycler_Latest = findViewById(R.id.recycler_Latest);
        // The category list scrolls vertically and the Latest strip horizontally.
        this.recycler_Category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recycler_Latest.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // This check runs once, during onCreate. If the network only comes up later, no dialog is
        // created and progressDialog stays null, so both callbacks in onResume check for null
        // before dismissing.
        if (DesignDownloader.isNetworkAvailable(getApplicationContext())) {
            this.progressDialog = new ProgressDialog(this);
            // The dialog is non-cancellable on purpose. It closes when the categories arrive or
            // the request fails.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("please wait!!");
            this.progressDialog.show();
            this.progressDialog.setProgress(0);
        }
    }

    public final void setupListeners() {
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.this.onBackPressed();
            }
        });
        this.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter only exists after the first successful fetch, so text typed before
                // then is not applied until the next edit.
                if (CategoryActivity.this.adapter != null) {
                    // The query is lower-cased with the device's default locale before it reaches
                    // the adapter's filter.
                    CategoryActivity.this.adapter.filter(CategoryActivity.this.edtSearch.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.Iv_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public final void showNoInternetDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.toast_no_internet).setMessage("Please turn on internet connection to continue").setPositiveButton("Try Again", new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialogInterface, int which) {
                // Try Again checks the network again. If it is up, calling onResume directly
                // reruns the fetch. Otherwise the same dialog is built again, so the user stays in
                // this loop until the network returns or Close is pressed.
                if (DesignDownloader.isNetworkAvailable(CategoryActivity.this)) {
                    CategoryActivity.this.onResume();
                } else {
                    CategoryActivity.this.showNoInternetDialog();
                }
            }
        }).setNegativeButton("Close", new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialogInterface, int which) {
                // Close ends the activity, not just the dialog.
                CategoryActivity.this.finish();
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen and does not call the superclass.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_KEEP_SCREEN_ON is cleared again in onPause, onStop and onDestroy, and added again
        // in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_category);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        AdManager.showBanner(this, findViewById(R.id.banner_container), false);
        AdManager.loadInterstitial(this);
        // bindViews must run before setupListeners, because the listeners attach to the views it
        // looks up. Both must also run before the first onResume, which reads recycler_Category.
        bindViews();
        setupListeners();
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
        // onResume runs after onCreate and after every return to the screen, so it is the one
        // place where categories are fetched.
        if (!DesignDownloader.isNetworkAvailable(this)) {
            showNoInternetDialog();
        } else {
            // A list that already shows rows is not fetched again. A list with no children is
            // fetched on every resume; for example, a server reply with zero categories triggers a
            // new fetch each time the screen comes back.
            if (this.recycler_Category.getChildCount() != 0) {
                return;
            }
            DesignDownloader.fetchCategories(new DesignDownloader.CategoriesCallback() {
                @Override
                public void onFailure() {
                    if (CategoryActivity.this.progressDialog != null) {
                        CategoryActivity.this.progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(CategoriesNameApiResponseModel categoriesNameApiResponseModel) {
                    if (categoriesNameApiResponseModel != null) {
                        // the dialog is only created when the network was available in onCreate
                        if (CategoryActivity.this.progressDialog != null) {
                            CategoryActivity.this.progressDialog.dismiss();
                        }
                        // Each successful fetch builds a fresh adapter, which replaces the
                        // previous one both in the list and as the target of the search filter.
                        CategoryActivity.this.adapter = new CategoryAdapter(CategoryActivity.this);
                        CategoryActivity.this.adapter.setItemClickListener(CategoryActivity.this);
                        CategoryActivity.this.recycler_Category.setAdapter(CategoryActivity.this.adapter);
                        // The adapter gets two listeners: this activity for the id-based card
                        // taps, and this callback, which passes the whole DataItem to
                        // ImagelistActivity.
                        CategoryActivity.this.adapter.setData(categoriesNameApiResponseModel.getData(), new CategoryAdapter.OnItemClickListener() {
                            @Override
                            public void onCategorySelected(DataItem dataItem) {
                                Intent intent = new Intent(CategoryActivity.this.getApplicationContext(), ImagelistActivity.class);
                                intent.putExtra("dataItem", dataItem);
                                CategoryActivity.this.startActivity(intent);
                            }
                        });
                    } else {
                        // A null model is handled like a failed request, so the dialog closes and
                        // the list stays empty.
                        onFailure();
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

}

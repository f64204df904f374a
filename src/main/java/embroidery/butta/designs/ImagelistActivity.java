/*
 * Shows a two-column grid of embroidery designs for one category and opens the detail screen for a
 * tapped design. Designs arrive by two routes: onCreate, when the intent has extras, calls
 * loadDesigns with URLs from the passed DataItem, and initViews posts requestBody to apiUrl when a
 * network is present, with ResultHandler taking the reply. Each route builds its own DesignAdapter
 * and sets it on recyclerView, so whichever result arrives last is what the grid shows. Both
 * routes call recyclerView.setAdapter, and initViews assigns recyclerView only after loadDesigns
 * has started its fetch. The search bar filters whichever adapter is current through the
 * TextWatcher from setupListeners.
 */
package embroidery.butta.designs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.model.ApiResponseModel;
import embroidery.butta.designs.model.Category;
import embroidery.butta.designs.model.DataItem;
import embroidery.butta.designs.model.ImageItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdCallback;
import androidx.fragment.app.FragmentActivity;
import unnamed.DesignAdapter;
import unnamed.DesignDownloader;
import com.loopj.android.http.AsyncHttpClient;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import embroidery.butta.designs.online.JSONParser;

public class ImagelistActivity extends FragmentActivity implements RecyclerViewItemClickListener {

    public RecyclerView recyclerView;
    public ImageView settingButton;
    public ImageView infoButton;
    public ImageView backButton, searchBack, searchIcon, searchClear;

    public RelativeLayout searchLayout;
    public EditText searchEdit;

    public DesignAdapter adapter;
    public ProgressDialog progressDialog;
    /**
     * Parallel raw lists filled by ResultHandler: index i of thumbs, ids and files all come from
     * the i-th entry of the server's result array.
     */
    public List thumbs = new ArrayList();
    public List ids = new ArrayList();
    public List files = new ArrayList();
    public String query = "";
    public String apiUrl = "http://designs.example/webservice/webservice.php";
    public String format = "json";
    /**
     * Default request payload for the default category; onCreate rebuilds it from the category
     * extra when extras are present.
     */
    public String requestBody = "{\"name\":\"embroidery\",\"category\":\"Festival Design\"}";
    public String category = "Festival Design";
    public TextView emptyText;


    /**
     * Set from the dataItem extra; its two child-item URLs feed loadDesigns.
     */
    public DataItem dataItem;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_imagelist);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        // Show banner
        AdManager.showBanner(this, findViewById(R.id.banner_container), false);

        // Load interstitial ad
        AdManager.loadInterstitial(this);


        // Without extras, category and requestBody keep their defaults and loadDesigns is not
        // called, so only the request from initViews can fill the grid.
        if (getIntent().getExtras() != null) {
            dataItem = (DataItem) getIntent().getExtras().getSerializable("dataItem");
            category = getIntent().getStringExtra("category");

            // The category is concatenated straight into the JSON text. Example: category Saree
            // gives {"name":"embroidery","category":"Saree"}.
            requestBody = "{\"name\":\"embroidery\",\"category\":\""+category+"\"}";
            TextView textmain = findViewById(R.id.textmain);
            textmain.setText(category);

            loadDesigns(dataItem.getCategoryChildItemsUrl(),dataItem.getCategoryChildItemsUr1Dst());



        }

        initViews();
        setupListeners();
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
        super.onDestroy();
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        settingButton = findViewById(R.id.Iv_Setting);
        infoButton = findViewById(R.id.Iv_Info);
        searchLayout = findViewById(R.id.lLSearch);
        searchEdit = findViewById(R.id.EdtSearch);
        searchIcon = findViewById(R.id.IvSearch);
        searchBack = findViewById(R.id.IvBack);
        searchClear = findViewById(R.id.IvClear);
        emptyText =findViewById(R.id.tv_file_not_found);

        recyclerView = findViewById(R.id.recycler_Svgs);
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(ImagelistActivity.this, 2);
        recyclerView.setLayoutManager(manager);

        // With no active connection only a toast is shown: no dialog is created and no request is
        // sent on this route.
        if (isNetworkAvailable()) {
            progressDialog = new ProgressDialog(ImagelistActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("please wait!!");
            progressDialog.show();
            progressDialog.setProgress(0);
            // A Handler made on the main thread with a zero delay runs the request on a later pass
            // of the main loop, after onCreate has returned and setupListeners has run.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    AsyncHttpClient httpConn = new AsyncHttpClient();
                    // Timeout of 60 seconds, given in milliseconds.
                    httpConn.setTimeout(60 * 1000);
                    URL url = null;
                    try {
                        url = new URL(apiUrl);
                        // The reply goes to a new ResultHandler; JSONParser.requestParams builds
                        // the posted parameters from format and requestBody.
                        httpConn.post(ImagelistActivity.this, url.toString(),
                                JSONParser.requestParams(format, requestBody),
                                new ResultHandler());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        } else {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null NetworkInfo
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening search focuses the field, shows the keyboard and swaps the search icon
                // for the back arrow.
                showKeyboard(searchEdit);
                searchLayout.setVisibility(View.VISIBLE);
                searchBack.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
            }
        });

        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, so the adapter
                // filter runs again before the bar is hidden.
                searchEdit.setText("");
                hideKeyboard();
                searchLayout.setVisibility(View.GONE);
                searchBack.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

            }
        });

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear reuses the back action, so it empties the field and also closes the search
                // bar.
                searchBack.performClick();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The catch swallows any exception, including the NullPointerException thrown
                // while no adapter has been set yet, so typing before a load finishes has no
                // effect.
                try {
                    adapter.filter(s.toString(), new DesignAdapter.FilterListener() {
                        @Override
                        public void onNoResults() {
                            emptyText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResults() {
                            emptyText.setVisibility(View.GONE);

                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused a new unattached View stands
        // in so the call still has a view to ask.
        View view = this.getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        InputMethodManager imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void showKeyboard(EditText editText) {
        // Focus is requested before showSoftInput so the keyboard attaches to this field; the
        // cursor then moves to the end, so after abc it sits at 3.
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onItemClick(int position, View view, String url, boolean clickable) {
        // Only card taps are handled; they come from the adapter built in ResultHandler, whose
        // positions line up with DesignDownloader.items.
        switch (view.getId()) {
            case R.id.card_view:
                // The detail screen opens only when the design path at this position is reported
                // reachable; an out-of-range position or any other exception is swallowed, and
                // then nothing opens and no message is shown.
                try {
                    if(DesignDownloader.isUrlReachable(DesignDownloader.items.get(position).getDesignPath())){
                        Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                        intent.putExtra("path", "" + url);
                        intent.putExtra("category", "" + category);
                        intent.putExtra("pos", position);
                        intent.putExtra("isfromcreation",false);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getApplicationContext(),"File not exists!",  Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Receives the reply to the post from initViews; onFinish follows both success and failure and
     * dismisses the dialog either way.
     */
    public class ResultHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            progressDialog.dismiss();
            StringBuilder builder = new StringBuilder();
            builder.append("error:").append(error.getMessage());

        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);

            // A null or empty reply is ignored, leaving the grid as it was.
            if (response != null && response.length() > 0) {
                try {

                    // The reply must be an object with a result array whose entries hold
                    // emb_file_thumb_path, id and emb_file_path; a missing key throws
                    // JSONException, caught below, which leaves the lists partly filled and sets
                    // no adapter from this route.
                    JSONArray embList = new JSONObject(response).getJSONArray("result");

                    for (int i = 0; i < embList.length(); i++) {
                        JSONObject embListItem = embList.getJSONObject(i);
                            // Spaces are escaped for use in a URL: a b.png becomes a%20b.png.
                            String thumbUrl = embListItem.getString("emb_file_thumb_path").replace(" ", "%20");
                            Category thumbItem = new Category(thumbUrl, "");
                            // Inserting at the current size appends to the end of the list.
                            thumbs.add(getThumbs(ImagelistActivity.this).size(), thumbItem);


                            String id = embListItem.getString("id");
                            ids.add(getIds(ImagelistActivity.this).size(), id);

                        String dstUrl = embListItem.getString("emb_file_path").replace(" ", "%20");
                        Category dstItem = new Category(dstUrl, "");
                        files.add(getFiles(ImagelistActivity.this).size(), dstItem);


                    }

                    // DesignDownloader.items is rebuilt so that position j in it matches position
                    // j in files, which onItemClick relies on.
                    DesignDownloader.items.clear();
                    // This loop is reached only when every entry parsed, so the three lists have
                    // equal length and index j is valid in each.
                    for (int j = 0; j < getFiles(ImagelistActivity.this).size(); j++) {
                        ImageItem item = new ImageItem(
                                "1",
                                (String) getIds(ImagelistActivity.this).get(j),
                                ((Category) getFiles(ImagelistActivity.this).get(j)).getUrl(),
                                ((Category) getThumbs(ImagelistActivity.this).get(j)).getUrl());
                        DesignDownloader.items.add(item);
                    }

                    adapter = null;
                    // This adapter shows the files list and routes taps to onItemClick through the
                    // listener set next.
                    adapter = new DesignAdapter(ImagelistActivity.this, getFiles(ImagelistActivity.this));
                    adapter.setItemClickListener(ImagelistActivity.this);
                    recyclerView.setAdapter(adapter);

                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Second loading route: asks DesignDownloader for the category's designs using the two URLs
     * and, on success, shows them with a click listener that opens the detail screen with the
     * whole list. Nothing happens when the network check fails or the fetch reports failure.
     */
    public final void loadDesigns(String basePath,String dstPath) {
        if (DesignDownloader.isNetworkAvailable(this)) {
            DesignDownloader.fetchDesignData(basePath, dstPath,new DesignDownloader.ListCallback() {
                @Override
                public void onSuccess(ArrayList<ApiResponseModel> designs) {
                    adapter = new DesignAdapter(ImagelistActivity.this, designs, new DesignAdapter.OnDesignClickListener() {
                        @Override
                        public void onDesignClick(int position, ApiResponseModel selectedDesign) {
                            hideKeyboard();
                            // Every other design is opened behind an interstitial ad
                            if (position % 2 == 0) {
                                // The detail screen is started from onComplete, so it opens only
                                // when the ad flow reports completion.
                                AdManager.showInterstitial(ImagelistActivity.this, new AdCallback() {
                                    @Override
                                    public void onComplete() {

                                        Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                                        intent.putExtra("category", "" + getCategory(ImagelistActivity.this));
                                        intent.putExtra("pos", position);
                                        intent.putExtra("isfromcreation",false);
                                        // The whole list goes to the detail screen along with pos,
                                        // so that screen can pick out the tapped design; ArrayList
                                        // is Serializable, so this call resolves to the
                                        // Serializable putExtra overload.
                                        intent.putExtra("designArrayList", designs);
                                        startActivity(intent);


                                    }

                                });
                            } else {
                                Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                                intent.putExtra("category", "" + getCategory(ImagelistActivity.this));
                                intent.putExtra("pos", position);
                                intent.putExtra("isfromcreation",false);
                                intent.putExtra("designArrayList", designs);
                                startActivity(intent);
                            }


                        }
                    });
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Static accessors expose instance fields and the keyboard helpers to code holding an
     * ImagelistActivity reference; the List getters hand back the live field lists, not copies.
     */
    public static EditText getSearchEdit(ImagelistActivity imagelistActivity) {
        return imagelistActivity.searchEdit;
    }

    public static ImageView getSearchBack(ImagelistActivity imagelistActivity) {
        return imagelistActivity.searchBack;
    }

    public static ImageView getSearchIcon(ImagelistActivity imagelistActivity) {
        return imagelistActivity.searchIcon;
    }

    public static String getApiUrl(ImagelistActivity imagelistActivity) {
        return imagelistActivity.apiUrl;
    }

    public static String getFormat(ImagelistActivity imagelistActivity) {
        return imagelistActivity.format;
    }

    public static RelativeLayout getSearchLayout(ImagelistActivity imagelistActivity) {
        return imagelistActivity.searchLayout;
    }

    public static List getFiles(ImagelistActivity imagelistActivity) {
        return imagelistActivity.files;
    }

    public static List getThumbs(ImagelistActivity imagelistActivity) {
        return imagelistActivity.thumbs;
    }
    public static List getIds(ImagelistActivity imagelistActivity) {
        return imagelistActivity.ids;
    }

    public static String getRequestBody(ImagelistActivity imagelistActivity) {
        return imagelistActivity.requestBody;
    }

    public static  String getCategory(ImagelistActivity imagelistActivity) {
        return imagelistActivity.category;
    }

    public static TextView getEmptyText(ImagelistActivity imagelistActivity) {
        return imagelistActivity.emptyText;
    }

    public static void hideKeyboardOf(ImagelistActivity imagelistActivity) {
        imagelistActivity.hideKeyboard();
    }

    public static void showKeyboardOf(ImagelistActivity imagelistActivity, EditText editText) {
        imagelistActivity.showKeyboard(editText);
    }
}

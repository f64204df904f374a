/*
 * Shows the butta designs as a two-column grid loaded from a web service. When a network is
 * present, bindViews shows a blocking dialog through the shared DesignDownloader.progressDialog
 * and posts one POST request to WEB_SERVICE_URL. CategoryLoadCallback parses the "result" array,
 * keeps each emb_file_path that passes a fixed exclusion list, and sets a DesignAdapter on the
 * grid. Tapping a card opens EmbroideryDetail_Activity and finishes this screen. Back returns to
 * StartActivity on a cleared stack, and without a network only a toast is shown.
 */
package embroidery.butta.designs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.model.Category;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;
import unnamed.DesignAdapter;
import unnamed.DesignDownloader;
import com.loopj.android.http.AsyncHttpClient;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import embroidery.butta.designs.online.JSONParser;
import androidx.core.view.ViewCompat;

public class DstActivity extends FragmentActivity implements RecyclerViewItemClickListener {

    // --- HARDCODED API ENDPOINTS ---
    public String WEB_SERVICE_URL = "http://api.example/webservice/webservice.php";
    public String RESPONSE_FORMAT = "json";
    /**
     * Passed with RESPONSE_FORMAT to JSONParser.requestParams to build the POST parameters.
     */
    public String BUTTA_BODY     = "{\"name\":\"butta\"}";

    public DesignAdapter adapter;
    /**
     * The grid's data. Entries are appended on each successful response and never cleared, and the
     * adapter is built over this same list.
     */
    public List categoryList = new ArrayList();
    public List favoriteItems = new ArrayList();
    public List recentItems = new ArrayList();
    public String pendingQuery = "";
    public List pendingCategories = new ArrayList();
    public ImageView btnBack;
    public ImageView Iv_Info;
    public ImageView Iv_Setting;
    public RecyclerView recycler_Svgs;

    /**
     * Uses the String-based onSuccess and onFailure callbacks of AsyncHttpResponseHandler.
     */
    public class CategoryLoadCallback extends AsyncHttpResponseHandler {
        public CategoryLoadCallback() {
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // The dialog is dismissed and the error text is shown.
            super.onFailure(error, content);
            // The shared dialog is the one bindViews created just before sending the request.
            DesignDownloader.progressDialog.dismiss();
            StringBuilder sb = new StringBuilder();
            sb.append("error:");
            sb.append(error.getMessage());
            Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // A null or empty body ends here, before any parsing.
            if (response == null || response.length() <= 0) {
                return;
            }
            try {
                // A missing "result" key or "emb_file_path" field throws. The catch below prints
                // it, dismisses the dialog and shows the error, so no adapter is set.
                JSONArray results = new JSONObject(response).getJSONArray("result");
                for (int i = 0; i < results.length(); i++) {
                    String path = results.getJSONObject(i).getString("emb_file_path");
                    // entries whose path contains one of these numbers are left out
                    if (!path.contains("83") && !path.contains("84") && !path.contains("88") && !path.contains("91") && !path.contains("97") && !path.contains("98") && !path.contains("99") && !path.contains("100") && !path.contains("135") && !path.contains("140") && !path.contains("141") && !path.contains("146") && !path.contains("151") && !path.contains("160") && !path.contains("163")) {
                        DstActivity.this.categoryList.add(new Category(path, ""));
                    }
                }
                // The adapter is built only after every entry has been added, and this activity is
                // its click listener.
                DstActivity.this.adapter = null;
                DstActivity.this.adapter = new DesignAdapter(DstActivity.this, DstActivity.this.categoryList);
                DstActivity.this.adapter.setClickListener(DstActivity.this);
                DstActivity.this.recycler_Svgs.setAdapter(DstActivity.this.adapter);
            } catch (Exception e) {
                e.printStackTrace();
                DesignDownloader.progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void bindViews() {
        this.btnBack = findViewById(R.id.btnBack);
        this.Iv_Setting = findViewById(R.id.Iv_Setting);
        this.Iv_Info = findViewById(R.id.Iv_Info);
        this.recycler_Svgs = findViewById(R.id.recycler_Svgs);
        this.recycler_Svgs.setLayoutManager(new GridLayoutManager(this, 2));
        // The network is checked only here, once per creation. Without one, the grid stays empty
        // and only a toast appears.
        if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
        } else {
            DesignDownloader.progressDialog = new ProgressDialog(this);
            DesignDownloader.progressDialog.setCancelable(false);
            DesignDownloader.progressDialog.setCanceledOnTouchOutside(false);
            DesignDownloader.progressDialog.setMessage("please wait!!");
            DesignDownloader.progressDialog.show();
            DesignDownloader.progressDialog.setProgress(0);
            // With a 0 ms delay, the request goes out from a later main-thread message, after
            // onCreate has gone on to setupListeners.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.setNestedScrollingEnabled(DstActivity.this.recycler_Svgs, false);
                    AsyncHttpClient apiClient = new AsyncHttpClient();
                    // Sets the client timeout to 60000 ms, which is 60 s.
                    apiClient.setTimeout(60000);
                    try {
                        URL url = new URL(DstActivity.this.WEB_SERVICE_URL);
                        // The string is parsed as a URL only to check its form. A malformed URL is
                        // printed and no request is sent.
                        apiClient.post(DstActivity.this, url.toString(), JSONParser.requestParams(DstActivity.this.RESPONSE_FORMAT, DstActivity.this.BUTTA_BODY), new CategoryLoadCallback());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }, 0L);
        }
    }

    private void setupListeners() {
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DstActivity.this.onBackPressed();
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

    @Override
    public void onItemClick(int position, View view, String url, boolean isLoading) {
        // Only taps on the card view react. The detail screen starts with NEW_TASK and CLEAR_TOP
        // and this screen finishes, so back from the detail screen does not return here.
        if (view.getId() == R.id.card_view) {
            Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
            intent.putExtra("path", "" + url);
            intent.putExtra("pos", position);
            intent.putExtra("isfromcreation", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public final boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to StartActivity on a cleared stack and finishes this screen, rather
        // than returning to whatever opened it.
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_KEEP_SCREEN_ON is cleared again in onPause, onStop and onDestroy, and added again
        // in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dst);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        AdManager.showBanner(this, findViewById(R.id.banner_container), false);
        AdManager.loadInterstitial(this);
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
    }

    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

}

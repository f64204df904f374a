/*
 * Static helpers for fetching design data over HTTP and for device checks. Category text is
 * downloaded on a one-off background thread, then posted through a main-looper Handler, where Gson
 * parses it and hands it to a CategoriesCallback. Design lists follow the same path: rows of HTML
 * tables are scraped with Jsoup into a JSON array on a background thread, then parsed on the main
 * thread for a ListCallback. Each background step posts from a finally block, so parsing and the
 * callback happen on the main thread even after a download error. Other helpers test connectivity,
 * probe URLs, read files and save bitmaps to app-private storage.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import com.google.gson.Gson;

import embroidery.butta.designs.R;
import embroidery.butta.designs.model.ApiResponseModel;
import embroidery.butta.designs.model.CategoriesNameApiResponseModel;
import embroidery.butta.designs.model.ImageItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class DesignDownloader {
    public static List<ImageItem> items = new ArrayList();


    public static ProgressDialog progressDialog;
    public static String downloadsDirName = "downloads";
    public static String maxDownloadsKey = "maxdowloads";
    public static ArrayList<ImageItem> designList = new ArrayList();
    public static boolean busy = false;

    /**
     * Receives the scraped design list on the main thread, or onFailure when scraping or parsing
     * fails.
     */
    public static interface ListCallback {

        void onFailure();

        void onSuccess(ArrayList<ApiResponseModel> list);
    }

    /**
     * Receives the parsed categories model on the main thread, or onFailure when no text was
     * downloaded.
     */
    public static interface CategoriesCallback {

        void onFailure();

        void onSuccess(CategoriesNameApiResponseModel categoriesNameApiResponseModel);
    }

    /**
     * Sends a HEAD request and returns true only for a 200 response; any exception gives false.
     */
    public static boolean isUrlReachable(String url) {
        try {
            // Lifts StrictMode limits for the calling thread so this blocking request can run even
            // on the main thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            // setFollowRedirects is static, so it turns off redirects for every HttpURLConnection
            // created afterwards in the process; a redirect answer here is not 200 and gives
            // false.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("HEAD");
            return httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a path under the public Downloads folder named after the app and ending in a slash;
     * nothing is created on disk.
     */
    public static String getDownloadDirectory(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + context.getResources().getString(R.string.app_name) + "/";
    }

    /**
     * Returns at once; the categories result arrives later through the callback on the main
     * thread.
     */
    public static void fetchCategories(CategoriesCallback callback) {
        // A new single-thread executor on each call, shut down so its thread ends after the task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A Handler on the main looper makes the callback run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // The one-element array lets the lambda build up the text; it starts as "" so the first
        // concatenation does not begin with "null".
        String[] jsonResponse = {""};

        executor.execute(() -> {
            downloadCategoriesText(jsonResponse, handler, callback);
        });
        executor.shutdown();

    }
    /**
     * Scrapes the listing page at imgurl on a new background thread; dstUrl is the base for each
     * row's DST link.
     */
    public static void fetchDesignData(String imgurl, String dstUrl, ListCallback callback) {
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        StringBuilder jsonResponse = new StringBuilder();

        executor.execute(() -> {
            scrapeDesignTable(imgurl, dstUrl, jsonResponse, handler, callback);
        });
    }

    /**
     * Opens a GET connection and returns its body stream, or null on an I/O error, which includes
     * error status codes; the caller closes the stream.
     */
    public static InputStream openStream(String url) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            return httpURLConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the text after the last slash and strips only the last extension, e.g.
     * "a/b/file.tar.gz" gives "file.tar"; a name without a dot is returned whole.
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex != -1 ? fileName.substring(0, dotIndex) : fileName;
    }

    /**
     * Chooses how checkInternet tells the user there is no connection.
     */
    public enum NoInternetMode {
        Dialog,
        Toast,
        None;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static NoInternetMode[] all() {
            return new NoInternetMode[]{Dialog, Toast, None};
        }
    }

    /**
     * Receives the button choice from the no-internet dialog.
     */
    public interface RetryListener {
        void onTryAgain();
        void onClose();
    }

    /**
     * Returns true at once when connected; otherwise shows the chosen notice and returns false
     * without waiting, and any dialog choice reaches the listener later.
     */
    public static boolean checkInternet(Context context, NoInternetMode mode, RetryListener listener) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        switch (mode) {
            case Dialog:
                // The listener is called only from this dialog's buttons, so in Toast and None
                // modes it is never used.
                new AlertDialog.Builder(context)
                        .setTitle("No Internet connection")
                        .setMessage("Please turn on internet connection to continue")
                        .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onTryAgain();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listener.onClose();
                            }
                        })
                        .create()
                        .show();
                break;
            case Toast:
                Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
                break;
            case None:
                break;
        }
        return false;
    }

    /**
     * Compares the class's full name with each running service reported by ActivityManager and
     * stops at the first match.
     */
    public static boolean isServiceRunning(Class<?> cls, Context context) {
        for (ActivityManager.RunningServiceInfo next : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(next.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the active network is checked; no active network counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Called on the main thread by downloadCategoriesText; null or empty text goes to onFailure,
     * and anything else is parsed by Gson into the model.
     */
    public static void parseCategories(String[] jsonResponse , CategoriesCallback callback) {
        if (jsonResponse[0] == null || jsonResponse[0].isEmpty()) {
            // Handle failure
            callback.onFailure();
        } else {
            // Parse JSON response
            Gson gson = new Gson();
            CategoriesNameApiResponseModel categoriesNameApiResponseModel = gson.fromJson(jsonResponse[0], new CategoriesTypeToken().getType());
            callback.onSuccess(categoriesNameApiResponseModel);
        }
    }

    /**
     * Reads the response line by line into jsonResponse[0], then always posts parsing to the
     * handler.
     */
    public static void downloadCategoriesText(String[] jsonResponse, Handler handler, CategoriesCallback callback) {
        try {
            URL url = new URL("https://designs.example/embbuttadesign_data.txt");
            HttpURLConnection yc = (HttpURLConnection) url.openConnection();
            // The 60-second limit covers connecting only, since no read timeout is set.
            yc.setConnectTimeout(60000);
            BufferedReader br = new BufferedReader(new InputStreamReader(yc.getInputStream()));

            String line;
            while ((line = br.readLine()) != null) {
                // Lines are trimmed and joined with nothing between them, e.g. "{\"a\":" and " 1}"
                // give {"a":1}, which keeps JSON meaning because whitespace between tokens does
                // not matter.
                jsonResponse[0] += line.trim();
            }

            br.close();
        } catch (Exception e) {
            // The text read before an error is dropped, so the caller hears of a failure.
            jsonResponse[0] = "";
        } finally {
            // Posting from finally means parsing and the callback are reached after both success
            // and error, on the main looper.
            handler.post(() -> {
                // Send response back to the caller
                parseCategories(jsonResponse,callback);
            });
        }
    }

    /**
     * Parses the scraped JSON array into models, drops the first entry and reports any parse error
     * as onFailure.
     */
    public static void parseDesignList(StringBuilder jsonResponse, ListCallback callback) {
        // Empty text means the scrape failed: the caller hears of a failure.
        if (jsonResponse.toString().isEmpty()) {
            callback.onFailure();
        } else {
            try {
                Gson gson = new Gson();
                ArrayList<ApiResponseModel> apiResponseModelArrayList = gson.fromJson(jsonResponse.toString(), new ApiListTypeToken().getType());
                // The first element is removed before delivery; for "[]" the list is empty,
                // remove(0) throws and the catch turns it into onFailure.
                apiResponseModelArrayList.remove(0);
                callback.onSuccess(apiResponseModelArrayList);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }

    /**
     * Fetches the page with Jsoup, reads every row with td cells in every table and builds one
     * JSON object per row.
     */
    public static void scrapeDesignTable(String imgurl, String dstUrl, StringBuilder jsonResponse, Handler handler, ListCallback callback) {
        try {
            Document doc = Jsoup.connect(imgurl).get();
            JSONArray jsonArray = new JSONArray();

            Element dataTable = doc.body();
            Elements tables = dataTable.select("table");

            for (Element table : tables) {
                Elements rows = table.select("tr");

                for (Element row : rows) {
                    Elements cols = row.select("td");

                    // Rows without td cells, such as header rows made of th cells, are skipped; a
                    // row with fewer than five cells makes get throw, which ends the whole scrape
                    // with an empty result.
                    if (cols == null || cols.size() <= 0) continue;

                    // Columns 1 to 4 are read as name, modified time, size and stitch count;
                    // column 0 is not read.
                    String file_name = cols.get(1).text();
                    String lastmodified = cols.get(2).text();
                    String size = cols.get(3).text();
                    String nbr_of_stitches = cols.get(4).text();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Name", file_name);
                    // The file name is appended to the page URL as is, so imgurl needs its
                    // trailing slash.
                    jsonObject.put("ImageUrl", imgurl + file_name);
                    jsonObject.put("Title", removeExtension(file_name));
                    // DstImageUrl swaps the extension for .DST, e.g. "rose.jpg" gives dstUrl +
                    // "rose.DST"; a name without a dot has an empty Title and gives dstUrl +
                    // ".DST".
                    jsonObject.put("DstImageUrl", dstUrl + jsonObject.optString("Title") + ".DST");
                    jsonObject.put("Last modified", lastmodified);
                    jsonObject.put("Size", size);
                    jsonObject.put("Description", nbr_of_stitches);
                    jsonArray.put(jsonObject);
                }
            }

            // On an error the builder stays empty, which parseDesignList reports as a failure.
            jsonResponse.append(jsonArray);

        } catch (Exception e) {
        } finally {
            handler.post(() -> {
                parseDesignList(jsonResponse,callback);
            });
        }
    }


    /**
     * Reads the whole file into one array; a length that does not fit an int is rejected before
     * allocating.
     */
    public static byte[] readFileBytes(File file) throws IOException{
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longLength = f.length();
            // Casting and comparing catches files of 2^31 bytes or more, e.g. 3,000,000,000 casts
            // to -1,294,967,296 and fails the check.
            int length = (int) longLength;
            if (length != longLength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            // The file is closed even when reading fails.
            f.close();
        }
    }



    /**
     * Cuts at the last dot, e.g. "a.b.png" gives "a.b" and ".png" gives ""; null, empty or
     * dot-free names give an empty string, not the input.
     */
    public static String removeExtension(String filename) {
        if (filename == null || filename.isEmpty() || !filename.contains(".")) {
            return "";
        }

        int extensionIndex = filename.lastIndexOf(".");
        return filename.substring(0, extensionIndex);
    }


    /**
     * Writes the bitmap into a private app directory and returns the file's absolute path, which
     * is returned even when the write failed.
     */
    public static String saveBitmap(Context context,Bitmap bitmap, String title) {
        ContextWrapper exportContextWrapper = new ContextWrapper(context.getApplicationContext());
        // getDir creates the named directory inside the app's data folder if it does not exist
        // yet.
        File directory = exportContextWrapper.getDir("DSTFOLDER", Context.MODE_PRIVATE);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // An existing file with the same title is overwritten.
        File exportFile = new File(directory, title + ".jpg");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(exportFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println(exportFile.getAbsolutePath());

        // Return the absolute path of the saved file
        return exportFile.getAbsolutePath();
    }



}

/*
 * Home screen of the app: full screen, kept awake while in the foreground, with four tiles that
 * each open another screen. A menu image drops down a popup with rate, share, privacy, more-apps
 * and notes actions. On each creation it checks whether the stored day differs from today; if so
 * it writes 0 under DesignDownloader.downloadsDirName and 20 under maxDownloadsKey. Separately, it
 * zeroes the ad click counters once per formatted date. It then empties the shared design lists in
 * DesignDownloader and loads interstitials through AdManager, once at once and again after Unity
 * Ads start-up. Back shows an exit dialog once while AppState.exitDialogEnabled is set and
 * otherwise defers to BackPressHelper.
 */
package embroidery.butta.designs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import embroidery.butta.designs.Ads.AdManager;
import embroidery.butta.designs.utils.Constant;
import unnamed.AppState;
import unnamed.BackPressHelper;
import androidx.fragment.app.FragmentActivity;
import unnamed.DesignDownloader;
import unnamed.PrefManager;
import unnamed.PrefUtils;

public class StartActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tile containers wired in initViews; each opens its own activity on click.
     */
    public RelativeLayout startLayout,creationLayout,favoritesLayout,contactLayout;
    public TextView startText,creationText;
    public ImageView startImage,creationImage;
    /**
     * Set in onCreate and cleared in onDestroy while it still refers to this activity.
     */
    public static StartActivity instance;
    public ImageView moreImage;
    /**
     * Replaced by a new window on every tap of moreImage; onClick dismisses the current one after
     * each menu action.
     */
    public PopupWindow popupWindow;
    public GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title feature must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both flags and mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onPause, onStop and onDestroy clear FLAG_KEEP_SCREEN_ON again and onResume adds it
        // back, so it holds only while the screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start);
        instance = this;
        getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        Calendar calendar = Calendar.getInstance();  //It returns the current date and time
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        // The current time is captured now because the same calendar is reset to the stored time
        // just below.
        long currentTime=calendar.getTimeInMillis();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);

        // 0 means no date has been stored yet, that is, the first launch.
        long date = settings.getLong("date", 0);
        calendar.setTimeInMillis(date);
        int lastdate = calendar.get(Calendar.DAY_OF_YEAR);

        // Only the day of the year is compared: with a stored day 41 and today 42 this branch
        // stores the new time and resets the values; with both 42 it only records that the day has
        // not changed.
        if (date == 0 || lastdate != today) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("date", currentTime);
            // commit writes synchronously, so the new date is saved before the rest of onCreate
            // runs.
            editor.commit();
            PrefManager shared = new PrefManager(getApplicationContext());
            shared.putBoolean("isdayChanged",true);

            shared.putInt(DesignDownloader.downloadsDirName, 0);
            shared.putInt(DesignDownloader.maxDownloadsKey, 20);
        } else {
            PrefManager shared = new PrefManager(getApplicationContext());
            shared.putBoolean("isdayChanged",false);
        }

        // Both static lists are emptied before the views are built, so nothing left in them from
        // an earlier run of this screen survives.
        DesignDownloader.items.clear();
        DesignDownloader.designList.clear();
        initViews();
        initAds();
    }
    @Override
    public void onBackPressed() {
        // The flag is cleared right after the dialog is shown, so the dialog appears at most once
        // until other code sets the flag again; a later back press, including after choosing No,
        // goes to BackPressHelper.
        if (AppState.exitDialogEnabled) {
            DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // BUTTON_POSITIVE is "Yes"; "No" uses the same listener and just falls
                    // through, which closes the dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        DesignDownloader.items.clear();
                        DesignDownloader.designList.clear();
                        finish();
                        // System.exit ends the whole process, not only this activity.
                        System.exit(0);
                        return;
                    }
                }
            };
            (new AlertDialog.Builder(this)).setMessage("Are you sure, You want to exit?").setPositiveButton("Yes", exitListener).setNegativeButton("No", exitListener).show();
            AppState.exitDialogEnabled = false;
            return;
        }
        BackPressHelper.handleBackPress(this, null);
    }
    private void initViews() {
        startLayout=findViewById(R.id.Rel_Start);
        creationLayout=findViewById(R.id.Rel_MyCreation);
        favoritesLayout=findViewById(R.id.Rel_Favorites);
        contactLayout=findViewById(R.id.Rel_ContactUs);

        startText=findViewById(R.id.txtStart);
        creationText=findViewById(R.id.txtCreation);
        startImage=findViewById(R.id.Iv_Start);
        creationImage=findViewById(R.id.Iv_MyCreation);
        moreImage = findViewById(R.id.More_Iv);

        // Each tile starts its screen on top of this one, leaving this activity in the back stack.
        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent startIntent=new Intent(StartActivity.this, CategoryActivity.class);
                startActivity(startIntent);
            }
        });
        gestureDetector=new GestureDetector(this,new SingleTapListener());

        creationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent startIntent=new Intent(StartActivity.this, Creation_Activity.class);
                startActivity(startIntent);

            }
        });
        favoritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent=new Intent(StartActivity.this, FavoriteActivity.class);
                startActivity(startIntent);
            }


        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent=new Intent(StartActivity.this, ContactUsActivity.class);
                startActivity(startIntent);

            }
        });
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupWindow is built on each tap, and all five menu rows send their clicks
                // to this activity's onClick.
                popupWindow= new PopupWindow(StartActivity.this);
                // A freshly created 1x1 ARGB_8888 bitmap has only transparent pixels, so the popup
                // gets a background that is set but invisible.
                popupWindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(),Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888)));
                View popupView = getLayoutInflater().inflate(R.layout.popup_window, null);
                popupWindow.setContentView(popupView);
                LinearLayout rateLayout = popupView.findViewById(R.id.llRate);
                LinearLayout shareLayout = popupView.findViewById(R.id.llShareApp);
                LinearLayout privacyLayout = popupView.findViewById(R.id.llPrivacy);
                LinearLayout moreApps = popupView.findViewById(R.id.llMoreApps);
                LinearLayout notes = popupView.findViewById(R.id.llNotes);
                rateLayout.setOnClickListener(StartActivity.this);
                shareLayout.setOnClickListener(StartActivity.this);
                privacyLayout.setOnClickListener(StartActivity.this);
                moreApps.setOnClickListener(StartActivity.this);
                notes.setOnClickListener(StartActivity.this);
                // Focusable lets the popup take key input such as back; together with
                // setOutsideTouchable below, a touch outside dismisses it.
                popupWindow.setFocusable(true);
                // Sizes are in pixels and chosen by density bucket: low and medium wrap the
                // content, high gets 300, xhigh 400, and xxhigh and xxxhigh 700. Any other value,
                // such as the 420 or 560 dpi buckets, falls to the default of 600 by 600.
                switch (getResources().getDisplayMetrics().densityDpi)
                {
                    case DisplayMetrics.DENSITY_LOW:
                        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

                        break;

                    case DisplayMetrics.DENSITY_MEDIUM:
                        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        break;

                    case DisplayMetrics.DENSITY_HIGH:
                        popupWindow.setWidth(300);
                        popupWindow.setHeight(300);
                        break;

                    case DisplayMetrics.DENSITY_XHIGH:
                        popupWindow.setWidth(400);
                        popupWindow.setHeight(400);
                        break;

                    case DisplayMetrics.DENSITY_XXHIGH:
                        popupWindow.setWidth(700);
                        popupWindow.setHeight(700);
                        break;

                    case DisplayMetrics.DENSITY_XXXHIGH:
                        popupWindow.setWidth(700);
                        popupWindow.setHeight(700);

                        break;
                    default:
                        popupWindow.setWidth(600);
                        popupWindow.setHeight(600);
                }

                popupWindow.setOutsideTouchable(true);
                // Drops the popup just below the menu image with no offset.
                popupWindow.showAsDropDown(moreImage, 0, 0);
            }
        });

    }
    public final void initAds() {
        // Dates are compared as formatted strings; the default of "-1" makes the first run always
        // differ from today.
        String currentDate = PrefUtils.getFormattedDate(Constant.DATE_FORMAT_GOOGLE_ADMOB);
        String lastDate = PrefUtils.getString(getApplicationContext(), Constant.sCURRENT_DATE, "-1");

        if (!lastDate.equals(currentDate))
        {
            // Offline, neither the counters nor the date are written, so the reset is tried again
            // on the next call.
            if (AdManager.isNetworkConnected(StartActivity.this))
            {
                // reset counter for today
                PrefUtils.putString(StartActivity.this, Constant.sTODAYS_CLICK, "0");
                PrefUtils.putString(StartActivity.this, Constant.sBANNER_TODAYS_CLICK, "0");
                PrefUtils.putString(StartActivity.this, Constant.sCURRENT_DATE, currentDate);
            }
        }
        // This first load runs before Unity Ads has finished starting; the callback below loads
        // again once it has. Each load that passes AdManager's checks advances its mediation
        // ordinal, so one start can send 1 and then 2.
        AdManager.loadInterstitial(this);
        prepareAds();
        AdManager.initUnityAds(this, new AdManager.AdInitCallback() {
            @Override
            public void onInitFailed(String message) {
            }

            @Override
            public void onInitComplete(boolean success) {
                AdManager.loadInterstitial(StartActivity.this);
            }
        });
    }
    /**
     * Called by initAds between the first load and SDK start-up; it has no body.
     */
    public final void prepareAds() {
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // Only the popup rows use this listener, so popupWindow is always set when this runs;
        // every case dismisses it after acting.
        switch (v.getId()) {
            case R.id.llRate:
                // The market: scheme needs a store app to handle it; if none is installed,
                // startActivity throws, and as in the share case the failure is swallowed.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
                popupWindow.dismiss();
                break;

            case R.id.llShareApp:
                try {
                    String appName = getString(R.string.app_name);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The share text carries the app name and a Play Store link built from this
                    // package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Download " + appName + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share Application"));
                } catch (Exception e) {

                }
                popupWindow.dismiss();
                break;

            case R.id.llPrivacy:
                intent = new Intent(StartActivity.this, PrivacyPolicyActivity.class);
                // With NEW_TASK and CLEAR_TOP, if the target is already in the task, the
                // activities above it are removed instead of stacking a second copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                popupWindow.dismiss();
                break;

            case R.id.llMoreApps:
                String developerId = getString(R.string.developer_id);
                // Opens the store's developer page for the ID held in string resources.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId)));
                popupWindow.dismiss();
                break;

            case R.id.llNotes:
                intent = new Intent(StartActivity.this, NotesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                popupWindow.dismiss();
                break;

            default:
                popupWindow.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A newer StartActivity may already have replaced the field; only a reference to this
        // instance is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Gesture listener for gestureDetector; only onSingleTapUp is overridden.
     */
    public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        public SingleTapListener() {
        }

        /**
         * Returning true marks each single tap-up as handled.
         */
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return true;
        }
    }
}

/*
 * Application subclass that runs once per process. It publishes itself through a static field and
 * applies a VM StrictMode policy. It registers itself for activity and whole-process lifecycle
 * events, runs the network-gated ad start-up and sets Google Mobile Ads test devices. Most
 * lifecycle overrides do nothing beyond the defaults; onActivityCreated logs each created
 * activity's class name.
 */
package embroidery.butta.designs.Ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.DesignDownloader;

public class AppController extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public static AppController instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initAds, which passes this field as its context.
        instance = this;

        // The builder gets no detect or penalty calls, so the installed VM policy turns no checks
        // on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        registerActivityLifecycleCallbacks(this);

        initAds();

        // Google Mobile Ads serves test ads to devices whose IDs are in this list.
        List<String> testDeviceIds = Arrays.asList("79FADD26580698421B01E2292279A130", "05E5A34F2BEC7A9724CCEEAA0026F7D4");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // Observes the whole app process rather than one activity; the overrides below only
        // forward to the default methods.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    private void initAds() {
        // Runs only with a network; notifyInitSuccess then reports success to a callback whose
        // methods are empty, so no ad SDK is started here.
        if (DesignDownloader.isNetworkAvailable(instance)) {
            AdManager.notifyInitSuccess(instance, new AdManager.AdInitCallback() {
                @Override
                public void onInitFailed(String message) {

                }

                @Override
                public void onInitComplete(boolean success) {

                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Prints to standard output for every activity the app creates.
        System.out.println("AAA..." + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}

/*
 * Builds a snapshot of this app's own label, version code and version name from the
 * PackageManager. The private constructor means the only way to get an instance is the static
 * createApplicationInfo factory, which fills all three fields in one pass. Both lookups use the
 * package name taken from the given context with flags 0, so no extra package data is requested.
 */
package embroidery.butta.designs.apprater;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApplicationRatingInfo {

    private String applicationName;
    private int applicationVersionCode;
    private String applicationVersionName;

    public String getApplicationName() {
        return applicationName;
    }

    public int getApplicationVersionCode() {
        return applicationVersionCode;
    }

    public String getApplicationVersionName() {
        return applicationVersionName;
    }

    private ApplicationRatingInfo() {
    }

    public static ApplicationRatingInfo createApplicationInfo(Context context){

        PackageManager packageManager = context.getPackageManager();

        ApplicationInfo applicationInfo = null;
        PackageInfo packageInfo = null;


        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            packageInfo = packageManager.getPackageInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) { }

        ApplicationRatingInfo applicationInfoModel = new ApplicationRatingInfo();

        applicationInfoModel.applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        applicationInfoModel.applicationVersionCode = packageInfo.versionCode;
        applicationInfoModel.applicationVersionName = packageInfo.versionName;

        return applicationInfoModel;
    }
}

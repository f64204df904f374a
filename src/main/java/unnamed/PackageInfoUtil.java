/*
 * Static helper that returns the PackageInfo reported by the given source.
 */
package unnamed;

import android.content.pm.PackageInfo;

public abstract class PackageInfoUtil implements Provider {
    public static PackageInfo packageInfo(PackageInfoSource source) {
        return source.getPackageInfo();
    }
}

/*
 * Builds three flags in its static initializer; only the server flag is kept in a field for other
 * code.
 */
package unnamed;

public abstract class CsiFlags {
    public static final Flag SDK_CSI_SERVER;

    static {
        Flag.doubleFlag("gads:csi_reporting_ratio", 0.05);
        SDK_CSI_SERVER = new Flag("gads:sdk_csi_server", "", 4);
        Flag.booleanFlag("gads:enabled_sdk_csi", false);
    }
}

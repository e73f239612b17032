// Stand-in for the DMSDP SDK's version lookup of the DMSDP service APK.
package version;

public final class VersionInfo {
    // Version of the stand-in DMSDP service.
    private static final String APK_VERSION = "8.0.0.006";

    private VersionInfo() {
    }

    public static String getApkVersion() {
        return APK_VERSION;
    }
}

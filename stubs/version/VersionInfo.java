// Stand-in for the DMSDP SDK's version lookup of the DMSDP service APK.
package version;

public final class VersionInfo {
    // Version of the stand-in DMSDP service; the host may install another one.
    public static volatile String apkVersion = "8.0.0.006";

    private VersionInfo() {
    }

    public static String getApkVersion() {
        return apkVersion;
    }
}

/*
 * Computes a SHA-256 fingerprint of a fixed package's first signing certificate through
 * PackageManager and returns it as lowercase hex, logging and returning early on each lookup
 * failure.
 */
package sysutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class NearbyLock {
    private static final String TAG = "SystemUtils";

    public static final Object LOCK = new Object();

    private static final String NEARBY_VENDOR_PACKAGE = "com.hihonor.nearby";

    /**
     * Lookup table indexed by a 4-bit value, 0 to 15.
     */
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Returns the lowercase hex SHA-256 digest of the first signing certificate of the nearby package.
     */
    public static String getPackageSignatureHash(Context context) {
        // Lookup failures return the empty string, while a missing SHA-256 provider falls through
        // to the hex step and yields null.
        if (context == null || TextUtils.isEmpty(NEARBY_VENDOR_PACKAGE)) {
            Log.e(TAG, "getPackageSignature invalid input");
            return "";
        }

        PackageManager pkgManager = context.getPackageManager();
        PackageInfo pkgInfo;
        Signature[] sigs;
        try {
            // GET_SIGNATURES 0x00000040 Signature
            pkgInfo = pkgManager.getPackageInfo(NEARBY_VENDOR_PACKAGE, PackageManager.GET_SIGNATURES);
            if (pkgInfo == null) {
                Log.e(TAG, "getPackageSignature package info");
                return "";
            }
            sigs = pkgInfo.signatures;
            if (sigs == null || sigs.length == 0) {
                Log.e(TAG, "null sign info");
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "failed to get packageInfo:" + e.getMessage());
            return "";
        }

        // Only the first signature is hashed; any further signers are ignored.
        Signature sigElement = sigs[0];
        byte[] sigBytes = sigElement.toByteArray();
        byte[] hashBytes;
        try {
            MessageDigest objDigest = MessageDigest.getInstance("SHA-256");
            objDigest.update(sigBytes, 0, sigBytes.length);
            hashBytes = objDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "no algo supported");
            hashBytes = new byte[0];
        }

        String result = null;
        if (hashBytes == null || hashBytes.length == 0) {
            Log.e(TAG, "byteArrayToHexString input invalid");
        } else {
            // Two characters per byte, so a 32-byte SHA-256 digest becomes 64 hex characters.
            char[] hexChars = new char[hashBytes.length * 2];
            for (int j = 0; j < hashBytes.length; j++) {
                // Masking with 0xFF turns the signed byte into 0..255, so both shifts give indexes
                // 0..15. For example, byte 0xA7 gives v=167, v>>>4=10 for 'a' and v&0xF=7 for '7',
                // producing "a7".
                int v = hashBytes[j] & 0xFF;
                hexChars[j * 2] = hexDigits[v >>> 4];
                hexChars[j * 2 + 1] = hexDigits[v & 0xF];
            }
            result = new String(hexChars);
        }
        return result;
    }
}

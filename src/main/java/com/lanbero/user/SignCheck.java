/*
 * Hashes the running app's first signing certificate with a named digest and formats the bytes as
 * colon-separated hex, falling back to "" when the package or algorithm cannot be found.
 */
package com.lanbero.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanbero.gamesdk.common.AppSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The fingerprint of the certificate this app is signed with. */
public class SignCheck {
    /**
     * The digest (e.g. "SHA256") of the first signing certificate, as upper-case hex bytes joined by ':';
     * "" when the app has no signature.
     */
    @SuppressWarnings("deprecation")
    public String getCertificateSHA1Fingerprint(String algorithm) {
        Context context = AppSDK.getInstance().getActContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Maps the short names SHA256 and SHA1 to the standard names MessageDigest expects;
            // other names such as MD5 pass through unchanged.
            byte[] digest = MessageDigest.getInstance(algorithm.replace("SHA256", "SHA-256").replace("SHA1", "SHA-1"))
                    .digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                // %02X on a negative byte adds 256, so -1 prints as FF; SHA-256 gives 32 pairs
                // joined by 31 colons.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}

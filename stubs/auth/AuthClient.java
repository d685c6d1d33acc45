// Stand-in for Alipay's open-auth SDK (identity verification through the Alipay app: a service that is not
// rebuilt). Alipay counts as installed only where its package is; where it is not, the auth is answered with
// status 4001 and no code. An installed Alipay answers 9000 with a fresh one-time auth_code, which redeem (Alipay's
// server, which the game's server asks) accepts once.
package auth;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthClient {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final Set<String> CODES = ConcurrentHashMap.newKeySet();
    private final Activity activity;

    public AuthClient(Activity activity) {
        this.activity = activity;
    }

    /** Alipay's server: whether this auth code was given and not yet used. */
    public static boolean redeem(String code) {
        return code != null && CODES.remove(code);
    }

    public enum AuthType {
        AccountAuth
    }

    public interface AuthCallback {
        void onResult(int status, String result, Bundle extras);
    }

    /**
     * The scheme, type, params and showLoading are all ignored here, and the callback runs at once
     * on the calling thread.
     */
    public void start(String scheme, AuthType type, Map<String, String> params, AuthCallback callback, boolean showLoading) {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onResult(4001, "Alipay is not installed", null);
            return;
        }
        Bundle extras = new Bundle();
        String code = UUID.randomUUID().toString();
        CODES.add(code);
        extras.putString("auth_code", code);
        callback.onResult(9000, "", extras);
    }
}

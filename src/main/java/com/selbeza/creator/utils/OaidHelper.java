/*
 * Fetches the identifier asynchronously by binding to a service in a fixed package, asking it
 * through a binder proxy, then unbinding. The callback runs once the service connects. It runs
 * right away instead when binding returns false or is refused with a SecurityException. Either way
 * the value is never null: a failed or null answer is reported as "".
 */
package com.selbeza.creator.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.dranetix.openid.OpenIdInterface;

/**
 * The device's OAID, from the system's open-ID service where the device has one ("" where it has none or it fails).
 */
public final class OaidHelper {
    static final String SERVICE_PACKAGE = "com.heytap.openid";
    static final String SERVICE_ACTION = "action.com.heytap.openid.OPEN_ID_SERVICE";

    public interface Callback {
        void onOaid(String oaid);
    }

    private OaidHelper() {
    }

    public static void getOaid(Context context, Callback callback) {
        // Binding and unbinding both go through the application context, since unbindService needs
        // the same context that bound.
        Context app = context.getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                String oaid = "";
                try {
                    oaid = new OpenIdInterface.OpenIdStub.OpenIdProxy(service).requestOpenId(app.getPackageName(), "OUID", "");
                } catch (RemoteException | RuntimeException ignored) {
                }
                // Unbinding comes before the callback, so each call holds the connection for one
                // request only.
                app.unbindService(this);
                callback.onOaid(oaid == null ? "" : oaid);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        boolean bound;
        try {
            bound = app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            callback.onOaid("");
        }
    }
}

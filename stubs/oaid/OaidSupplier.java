// Stand-in for the OAID SDK (a device-identifier service that is not rebuilt): it reports that the device does not
// support OAID, so the SDK goes on without one.
package oaid;

import android.content.Context;

public final class OaidSupplier {
    public OaidSupplier(Context context) {
    }

    public boolean isSupported() {
        return false;
    }

    public void setCallback(OaidCallback callback) {
    }
}

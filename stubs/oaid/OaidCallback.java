// Stand-in for the OAID SDK (a device-identifier service that is not rebuilt): the result of an OAID request.
package oaid;

public interface OaidCallback {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception reason);
}

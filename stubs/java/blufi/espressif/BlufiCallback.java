/*
 * Stand-in for the Espressif BluFi library's callback (blufi.espressif.BlufiCallback): the
 * answers of the BlufiClient stand-in. The real onGattPrepared also passes the GATT objects; this
 * one passes only the client, as there is no GATT here.
 */
package blufi.espressif;

import java.util.List;

import blufi.espressif.response.BlufiScanResult;

public abstract class BlufiCallback {
    public static final int STATUS_SUCCESS = 0;
    /** The configured station network could not be joined (wrong SSID or password). */
    public static final int CODE_CONF_ERR_POST_STA = -3002;
    /** The stand-in's code for a device that is not in range or not connected. */
    public static final int CODE_GATT_CONNECT_FAILED = -4001;

    public void onGattPrepared(BlufiClient client) {
    }

    public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
    }

    public void onPostConfigureParams(BlufiClient client, int status) {
    }

    public void onError(BlufiClient client, int errCode) {
    }
}

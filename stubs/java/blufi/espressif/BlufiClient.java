/*
 * Stand-in for the Espressif BluFi client (blufi.espressif.BlufiClient), which provisions a
 * device's Wi-Fi over Bluetooth LE. The library is not served here and there is no radio, so this
 * client talks to BlufiDevice, the device a test puts in range, instead of a GATT connection.
 * Only the members SetupActivity calls are here. Answers reach the callback on the main looper.
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blufi.espressif.params.BlufiConfigureParams;

public class BlufiClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BlufiCallback callback;
    private boolean connected = false;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.device = device;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        this.callback = callback;
    }

    /** Connects when the device in range has this Bluetooth address; reports onGattPrepared or onError. */
    public void connect() {
        handler.post(() -> {
            if (callback == null) return;
            if (BlufiDevice.address != null && BlufiDevice.address.equalsIgnoreCase(device.getAddress())) {
                connected = true;
                callback.onGattPrepared(this);
            } else {
                callback.onError(this, BlufiCallback.CODE_GATT_CONNECT_FAILED);
            }
        });
    }

    /** Reports the Wi-Fi networks the device sees (BlufiDevice.networks). */
    public void requestDeviceWifiScan() {
        handler.post(() -> {
            if (callback == null) return;
            if (!connected) {
                callback.onError(this, BlufiCallback.CODE_GATT_CONNECT_FAILED);
                return;
            }
            callback.onDeviceScanResult(this, BlufiCallback.STATUS_SUCCESS, BlufiDevice.scanWifi());
        });
    }

    /** The device joins the network when it sees it and the password matches. */
    public void configure(BlufiConfigureParams params) {
        handler.post(() -> {
            if (callback == null) return;
            if (!connected) {
                callback.onError(this, BlufiCallback.CODE_GATT_CONNECT_FAILED);
                return;
            }
            int status = BlufiDevice.configure(params);
            callback.onPostConfigureParams(this, status);
        });
    }

    /** Disconnects; answers still pending are dropped. */
    public void close() {
        connected = false;
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Part of the BluFi stand-in, not of the real library: the one BluFi device in Bluetooth range,
 * which a test sets up. address is its Bluetooth address (null: no device in range); networks are
 * the Wi-Fi networks it sees, each with the password that lets it join. After a configure it
 * accepted, joinedSsid holds the network it joined.
 */
package blufi.espressif;

import java.util.ArrayList;
import java.util.List;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;

public final class BlufiDevice {
    public static String address = null;
    public static final List<Network> networks = new ArrayList<>();
    public static String joinedSsid = null;

    private BlufiDevice() {
    }

    public static final class Network {
        public final String ssid;
        public final int rssi;
        public final String password;

        public Network(String ssid, int rssi, String password) {
            this.ssid = ssid;
            this.rssi = rssi;
            this.password = password;
        }
    }

    /** Takes the device out of range and forgets its networks. */
    public static void reset() {
        address = null;
        networks.clear();
        joinedSsid = null;
    }

    static List<BlufiScanResult> scanWifi() {
        List<BlufiScanResult> results = new ArrayList<>();
        for (Network network : networks) {
            results.add(new BlufiScanResult(network.ssid, network.rssi));
        }
        return results;
    }

    static int configure(BlufiConfigureParams params) {
        if (params.getOpMode() == BlufiParameter.OP_MODE_STA && params.getStaSSIDBytes() != null) {
            String ssid = new String(params.getStaSSIDBytes());
            for (Network network : networks) {
                if (network.ssid.equals(ssid) && network.password.equals(params.getStaPassword())) {
                    joinedSsid = ssid;
                    return BlufiCallback.STATUS_SUCCESS;
                }
            }
        }
        return BlufiCallback.CODE_CONF_ERR_POST_STA;
    }
}

/*
 * Stand-in for the Espressif BluFi library's blufi.espressif.response.BlufiScanResult: one Wi-Fi
 * network the device reports from its scan (ssid and signal strength in dBm).
 */
package blufi.espressif.response;

public class BlufiScanResult {
    private final String ssid;
    private final int rssi;

    public BlufiScanResult(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }
}

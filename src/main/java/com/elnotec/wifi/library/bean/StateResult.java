package com.elnotec.wifi.library.bean;

/**
 * The phone's Wi-Fi connection as smart configuration needs it.
 */
public class StateResult {
    public boolean wifiConnected;
    public String address;
    public String message;
    public boolean is5G;
    public String ssid;
    public byte[] ssidBytes;
    public String bssid;
}

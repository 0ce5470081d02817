package com.espressif.iot.esptouch.util;

/** Stand-in for the Esptouch smart-configuration library (see README, stubs/). */
public class TouchNetUtil {

    /** The six bytes of a BSSID written as "aa:bb:cc:dd:ee:ff". */
    public static byte[] a(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}

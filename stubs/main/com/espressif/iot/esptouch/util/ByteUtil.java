package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

/** Stand-in for the Esptouch smart-configuration library (see README, stubs/). */
public class ByteUtil {

    /** The text's UTF-8 bytes. */
    public static byte[] a(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}

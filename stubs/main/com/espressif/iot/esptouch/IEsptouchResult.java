package com.espressif.iot.esptouch;

import java.net.InetAddress;

/** Stand-in for the Esptouch smart-configuration library (see README, stubs/). */
public interface IEsptouchResult {
    boolean isSuc();

    boolean isCancelled();

    InetAddress getInetAddress();
}

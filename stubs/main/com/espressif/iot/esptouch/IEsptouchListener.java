package com.espressif.iot.esptouch;

/** Stand-in for the Esptouch smart-configuration library (see README, stubs/). */
public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}

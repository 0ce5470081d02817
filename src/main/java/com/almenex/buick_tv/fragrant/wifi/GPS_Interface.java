/*
 * Callback reporting whether GPS is switched on or off.
 */
package com.almenex.buick_tv.fragrant.wifi;

public interface GPS_Interface {
    void gpsSwitchState(boolean gpsEnable);
}

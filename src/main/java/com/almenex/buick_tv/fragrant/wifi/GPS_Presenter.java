/*
 * Registers its receiver for provider changes as soon as it is built and reports each change to
 * the GPS_Interface as on or off. The owner must call onDestroy to unregister it from the same
 * context.
 */
package com.almenex.buick_tv.fragrant.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches the location switch and tells the GPS_Interface when it is turned on or off.
 */
public class GPS_Presenter {
    private final Context context;
    private final GPS_Interface gpsInterface;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                gpsInterface.gpsSwitchState(gpsIsOpen(c));
            }
        }
    };

    public GPS_Presenter(Context context, GPS_Interface gpsInterface) {
        this.context = context;
        this.gpsInterface = gpsInterface;
        context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public boolean gpsIsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled, and as off
        // when the service is missing.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a second call fails.
        context.unregisterReceiver(receiver);
    }
}

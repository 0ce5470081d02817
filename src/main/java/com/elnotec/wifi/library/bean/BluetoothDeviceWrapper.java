package com.elnotec.wifi.library.bean;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import app.ble.model.Beacon;

/**
 * A scanned device with its signal strength and what its advert says: local name and beacon.
 */
public class BluetoothDeviceWrapper {
    private final BluetoothDevice device;
    private final int rssi;
    private Beacon beacon;
    private String locationName;

    public BluetoothDeviceWrapper(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * The advert's local name, else the name the system knows the device by.
     */
    @SuppressLint("MissingPermission")
    public String getName() {
        return locationName != null ? locationName : device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }
}

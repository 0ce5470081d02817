/*
 * Keeps the adapter in a static field, so bluetoothAdapterInit must run first; before that, or
 * when the system has no Bluetooth service, the state reads false and opening does nothing.
 */
package com.almenex.buick_tv.fragrant.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * The phone's Bluetooth adapter: whether it is on, and turning it on.
 */
public class ECBLE {
    private static BluetoothAdapter bluetoothAdapter;

    public static void bluetoothAdapterInit(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public static boolean getBluetoothAdapterState() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @SuppressLint("MissingPermission")
    public static void openBluetoothAdapter() {
        if (bluetoothAdapter != null) {
            // The system turns Bluetooth on asynchronously, so getBluetoothAdapterState can still
            // read false right after this call.
            bluetoothAdapter.enable();
        }
    }
}

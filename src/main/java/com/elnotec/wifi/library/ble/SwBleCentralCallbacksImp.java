/*
 * Implements every SwBleCentralCallbacks method with an empty body. A caller can subclass it and
 * override only the events it needs, and any event left alone is ignored.
 */
package com.elnotec.wifi.library.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.elnotec.wifi.library.bean.BluetoothDeviceWrapper;

public class SwBleCentralCallbacksImp implements SwBleCentralCallbacks {
    /**
     * The bodies do nothing, so an override need not call super, and a new interface method must
     * be added here too.
     */
    @Override
    public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice dev) {

    }

    @Override
    public void blePeripheralDisconnected(BluetoothGatt gatt, BluetoothDevice bluetoothDevice, boolean isPinError) {

    }

    @Override
    public void blePeripheralFound(BluetoothDeviceWrapper bluetoothDeviceWrapper, int rssi, byte[] bytes) {

    }

    @Override
    public void ipInformation(String ip) {

    }

    @Override
    public void versionInformation(String ver) {

    }

    @Override
    public void packetReceived(BluetoothDevice bluetoothDevice, String value, String responseString, byte[] bytes) {

    }

    @Override
    public void packetSend(BluetoothDevice bluetoothDevice, String value, String hexString, byte[] bytes) {

    }
}

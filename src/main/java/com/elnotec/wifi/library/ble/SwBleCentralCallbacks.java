/*
 * Lists the events a BLE central reports: connection and disconnection of a peripheral, devices
 * found while scanning, IP and version replies, and each packet received or sent.
 */
package com.elnotec.wifi.library.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.elnotec.wifi.library.bean.BluetoothDeviceWrapper;

public interface SwBleCentralCallbacks {
    void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice dev);

    /**
     * The flag separates a PIN failure from an ordinary disconnect.
     */
    void blePeripheralDisconnected(BluetoothGatt gatt, BluetoothDevice bluetoothDevice, boolean isPinError);

    void blePeripheralFound(BluetoothDeviceWrapper bluetoothDeviceWrapper, int rssi, byte[] bytes);

    void ipInformation(String ip);

    void versionInformation(String ver);

    /**
     * Each packet is delivered both as strings and as its raw bytes.
     */
    void packetReceived(BluetoothDevice bluetoothDevice, String value, String responseString, byte[] bytes);

    void packetSend(BluetoothDevice bluetoothDevice, String value, String hexString, byte[] bytes);
}

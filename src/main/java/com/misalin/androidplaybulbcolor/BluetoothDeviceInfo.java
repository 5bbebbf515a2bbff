/*
 * Holds a BluetoothDevice together with a service UUID string; the no-argument constructor leaves
 * the device null and the UUID empty.
 */
package com.misalin.androidplaybulbcolor;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceInfo {
    private BluetoothDevice mBluetoothDevice = null;
    private String serviceUUIDStr = "";

    public BluetoothDeviceInfo()
    {

    }

    public BluetoothDeviceInfo(BluetoothDevice bluetoothDevice, String serviceUUIDStr)
    {
        mBluetoothDevice = bluetoothDevice;
        this.serviceUUIDStr = serviceUUIDStr;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public String getServiceUUID() {
        return serviceUUIDStr;
    }

}

package com.misalin.androidplaybulbcolor;

/**
 * Full 128-bit UUIDs of the standard GATT attributes that BluetoothDeviceGatt names.
 */
public class SampleGattAttributes {
	public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}

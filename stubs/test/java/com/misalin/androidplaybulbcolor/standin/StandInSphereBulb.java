package com.misalin.androidplaybulbcolor.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Stand-in for a sphere bulb (a device, not rebuilt): a StandInBulb whose fff1 offers a number of
 * effects, [count], and which runs the effect the app writes to fff3, [n] with n from 1 to count,
 * so that fff2 reads [n] back. An effect outside that range is ignored.
 */
public class StandInSphereBulb {

	public static StandInBulb make(String address, String name, String serviceId, int effects) {
		final StandInBulb bulb = new StandInBulb(address, name, serviceId);
		final int count = effects;
		bulb.set("fff1", new byte[] {(byte) count});
		bulb.set("fff2", new byte[] {1});
		bulb.onWrite(StandInBulb.uuid("fff3"), new StandInBulb.WriteHandler() {
			@Override
			public void written(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
				if (value.length > 0 && value[0] >= 1 && value[0] <= count) {
					bulb.set("fff2", new byte[] {value[0]});
				}
			}
		});
		return bulb;
	}
}

package com.misalin.androidplaybulbcolor.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;

/**
 * Stand-in for a bulb's four timer slots (characteristic fffe), added to a StandInBulb.
 *
 * A read of fffe answers all four slots at once, 12 bytes of [action, hh, mm] (slot i at 3i), as
 * MiModeActivity.reloadModeStatus reads them; action 4 is a slot not set, which reads [4, ff, ff].
 * A write sets one slot, [slot, action, hh, mm, 0, hh2, mm2, 0] as MiTestActivity's timeClick writes
 * it; a colour bulb's write carries four more bytes, white, red, green, blue, which the slot keeps.
 */
public class StandInTimers implements StandInBulb.WriteHandler {

	private final byte[] slots = StandInBulb.hex("04ffff04ffff04ffff04ffff");
	private final byte[][] colours = new byte[4][];

	/** Gives the bulb four slots, none set. */
	public static StandInTimers on(StandInBulb bulb) {
		StandInTimers timers = new StandInTimers();
		bulb.set("fffe", timers.slots.clone());
		bulb.onWrite(StandInBulb.uuid("fffe"), timers);
		return timers;
	}

	@Override
	public void written(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
		if (value.length >= 8 && value[0] >= 0 && value[0] < 4) {
			int slot = value[0];
			boolean set = value[1] != 4;
			slots[3 * slot] = value[1];
			slots[3 * slot + 1] = set ? value[2] : (byte) 0xff;
			slots[3 * slot + 2] = set ? value[3] : (byte) 0xff;
			colours[slot] = value.length >= 12 ? Arrays.copyOfRange(value, 8, 12) : null;
		}
		// What the bulb answers next is its slot table, not the command written.
		c.setValue(slots.clone());
	}

	/** The slot's colour as written (white, red, green, blue), or null if none came with it. */
	public byte[] colour(int slot) {
		return colours[slot];
	}
}

package com.misalin.androidplaybulbcolor.standin;

import static com.csr.uenergy.ota.model.OtaUpdateManager.*;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Stand-in for a bulb's firmware update service (part of the device): the update service the OTA
 * library stand-in talks to, plugged into a StandInBulb.
 *
 * In its application the bulb tells its update protocol version and its CS blocks (build id, address,
 * crystal trim, identity and encryption roots). Written MODE 1 it is in its boot-loader from the next
 * link on, where it tells its versions and keys, takes the image in DATA_TRANSFER while the transfer
 * control is "in progress", and keeps what it received.
 */
public class StandInOtaService {

	private final BluetoothGattService service = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final byte[] address = new byte[6];
	private final int buildId;
	private final int crystalTrim;
	private final byte[] identityRoot;
	private final byte[] encryptionRoot;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	public StandInOtaService(StandInBulb bulb, int buildId, int crystalTrim, byte[] identityRoot, byte[] encryptionRoot) {
		this.buildId = buildId;
		this.crystalTrim = crystalTrim;
		this.identityRoot = identityRoot;
		this.encryptionRoot = encryptionRoot;
		// The address is kept low byte first, as the bulb stores it.
		String[] parts = bulb.getAddress().split(":");
		for (int i = 0; i < 6; i++) {
			address[5 - i] = (byte) Integer.parseInt(parts[i], 16);
		}
		add(MODE, new byte[] {0});
		add(VERSION, new byte[] {6});
		add(APP_VERSION, "app 1.0".getBytes());
		add(CS_BLOCK, new byte[0]);
		add(BL_VERSION, "bl 2.1".getBytes());
		add(SW_VERSION, "sw 3".getBytes());
		add(KEY_REQUEST, new byte[] {0});
		add(CURRENT_APP, new byte[] {0});
		add(TRANSFER_CONTROL, new byte[] {TRANSFER_INIT});
		add(DATA_TRANSFER, new byte[0]);
		bulb.addService(service);

		bulb.onWrite(CS_BLOCK, new StandInBulb.WriteHandler() {
			@Override
			public void written(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
				c.setValue(key(value[0]));
			}
		});
		bulb.onWrite(KEY_REQUEST, new StandInBulb.WriteHandler() {
			@Override
			public void written(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
				characteristic(DATA_TRANSFER).setValue(key(value[0]));
			}
		});
		bulb.onWrite(MODE, new StandInBulb.WriteHandler() {
			@Override
			public void written(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
				characteristic(TRANSFER_CONTROL).setValue(new byte[] {TRANSFER_INIT});
			}
		});
		bulb.onWrite(TRANSFER_CONTROL, new StandInBulb.WriteHandler() {
			@Override
			public void written(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
				if (value[0] == TRANSFER_IN_PROGRESS) {
					received.reset();
				}
			}
		});
		bulb.onWrite(DATA_TRANSFER, new StandInBulb.WriteHandler() {
			@Override
			public void written(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
				if (status() == TRANSFER_IN_PROGRESS) {
					received.write(value, 0, value.length);
				}
			}
		});
	}

	private void add(UUID uuid, byte[] start) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		c.setValue(start);
		service.addCharacteristic(c);
	}

	/** A CS block or key by its CS key id (0: the build id); raw, low byte first. */
	private byte[] key(int id) {
		switch (id) {
		case 0:
			return new byte[] {(byte) buildId, (byte) (buildId >> 8)};
		case 1:
			return address.clone();
		case 2:
			return new byte[] {(byte) crystalTrim, (byte) (crystalTrim >> 8)};
		case 17:
			return identityRoot.clone();
		case 18:
			return encryptionRoot.clone();
		default:
			return new byte[0];
		}
	}

	public BluetoothGattCharacteristic characteristic(UUID uuid) {
		return service.getCharacteristic(uuid);
	}

	/** The transfer control status the bulb holds. */
	public int status() {
		return characteristic(TRANSFER_CONTROL).getValue()[0];
	}

	/** The image received since the last "in progress". */
	public byte[] image() {
		return received.toByteArray();
	}
}

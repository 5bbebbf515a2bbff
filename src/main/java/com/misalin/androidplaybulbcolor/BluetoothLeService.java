package com.misalin.androidplaybulbcolor;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps one BluetoothDeviceGatt per bulb, in the order the bulbs were connected, and drives them
 * through one GATT callback shared by all links. Every event is broadcast with sendBroadcast on
 * the main thread, under the action names BluetoothDeviceGatt defines.
 *
 * The controlled bulb is the first connected bulb of the specified set when one is set, else the
 * first connected bulb: reads go to it. Writes go to every specified bulb, or to every bulb when
 * none is specified.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	/** Sent when a bulb is dropped from the list. */
	public final static String ACTION_GATT_REMOVE = "ACTION_GATT_REMOVE";
	/** The app's broadcasts go out with this signature permission, and its receivers take only those. */
	public final static String BROADCAST_PERMISSION = "com.misalin.androidplaybulbcolor.permission.BROADCAST";

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_DATA_NOT_RECEIVED = 0;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;

	private final ArrayList<BluetoothDeviceGatt> mDevices = new ArrayList<BluetoothDeviceGatt>();
	// null when no bulb is specified: every bulb is controlled
	private String[] mSpecifiedAddresses = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The links stay open when a screen unbinds; the next screen binds to the same devices.
		return false;
	}

	@Override
	public void onDestroy() {
		for (BluetoothDeviceGatt device : mDevices) {
			device.close();
		}
		mDevices.clear();
		super.onDestroy();
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			BluetoothDeviceGatt device = getDeviceFromGatt(gatt);
			if (device == null) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "Connected to GATT server " + device.getDeviceAddress());
				device.setConnectionState(STATE_CONNECTED);
				device.setReturnDataState(STATE_DATA_NOT_RECEIVED);
				broadcastUpdate(BluetoothDeviceGatt.ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "Disconnected from GATT server " + device.getDeviceAddress());
				device.setConnectionState(STATE_DISCONNECTED);
				broadcastUpdate(BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			BluetoothDeviceGatt device = getDeviceFromGatt(gatt);
			if (device == null) {
				return;
			}
			// Reopens the read/write gate for the next operation.
			device.setReturnDataState(STATE_DATA_NOT_RECEIVED);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(device, characteristic);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			BluetoothDeviceGatt device = getDeviceFromGatt(gatt);
			if (device != null) {
				device.setReturnDataState(STATE_DATA_NOT_RECEIVED);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			BluetoothDeviceGatt device = getDeviceFromGatt(gatt);
			if (device != null) {
				broadcastUpdate(device, characteristic);
			}
		}
	};

	private BluetoothDeviceGatt getDeviceFromGatt(BluetoothGatt gatt) {
		String address = gatt.getDevice().getAddress();
		for (BluetoothDeviceGatt device : mDevices) {
			if (address.equals(device.getDeviceAddress())) {
				return device;
			}
		}
		return null;
	}

	private BluetoothDeviceGatt getDeviceFromAddress(String address) {
		for (BluetoothDeviceGatt device : mDevices) {
			if (device.getDeviceAddress() != null && device.getDeviceAddress().equals(address)) {
				return device;
			}
		}
		return null;
	}

	private void broadcastUpdate(final String action) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(new Intent(action), BROADCAST_PERMISSION);
			}
		});
	}

	private void broadcastUpdate(BluetoothDeviceGatt device, BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE);
		final byte[] data = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
		final StringBuilder stringBuilder = new StringBuilder(data.length);
		for (byte byteChar : data) {
			stringBuilder.append(String.format("%02X ", byteChar));
		}
		intent.putExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS, device.getDeviceAddress());
		intent.putExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID, device.getUUID4BytesFromUUID(characteristic.getUuid().toString()));
		intent.putExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE, data);
		intent.putExtra(BluetoothDeviceGatt.EXTRA_DATA_TEST, stringBuilder.toString());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(intent, BROADCAST_PERMISSION);
			}
		});
	}

	/**
	 * Gets the Bluetooth adapter once. Repeated calls keep the devices.
	 *
	 * @return false when the device has no Bluetooth.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Adds the bulb at address, or reuses its link, and connects it. The result comes as
	 * ACTION_GATT_CONNECTED.
	 */
	public boolean connect(final String address, final String deviceUUID, String[] notifyUUIDs) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		BluetoothDeviceGatt device = getDeviceFromAddress(address);
		if (device != null && device.getGatt() == null) {
			// A closed link cannot be reopened: it is replaced by a fresh one in the same place.
			BluetoothDeviceGatt fresh = new BluetoothDeviceGatt(this);
			fresh.setDeviceUUID(device.getDeviceUUID());
			mDevices.set(mDevices.indexOf(device), fresh);
			device = fresh;
		}
		if (device == null) {
			device = new BluetoothDeviceGatt(this);
			mDevices.add(device);
		}
		if (deviceUUID != null) {
			device.setDeviceUUID(deviceUUID);
		}
		// A bulb already connected gets no callback, so its result is sent here.
		if (isConnected(device)) {
			broadcastUpdate(BluetoothDeviceGatt.ACTION_GATT_CONNECTED);
		}
		return device.connect(mBluetoothAdapter, mGattCallback, address, notifyUUIDs);
	}

	/** Disconnects every bulb. They stay listed and can be connected again. */
	public void disconnect() {
		boolean wasConnected = false;
		for (BluetoothDeviceGatt device : mDevices) {
			wasConnected |= device.getConnectionState() != STATE_DISCONNECTED;
			device.disconnect();
			device.setConnectionState(STATE_DISCONNECTED);
		}
		// The link is closed at once, so no callback reports it.
		if (wasConnected) {
			broadcastUpdate(BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED);
		}
	}

	private boolean isConnected(BluetoothDeviceGatt device) {
		return device.getConnectionState() == STATE_CONNECTED && device.getGatt() != null;
	}

	public BluetoothDeviceGatt getFirstConnectedDevice() {
		for (BluetoothDeviceGatt device : mDevices) {
			if (isConnected(device)) {
				return device;
			}
		}
		return null;
	}

	public BluetoothDeviceGatt getFirstSpecifiedConnectedDevice() {
		if (mSpecifiedAddresses == null) {
			return null;
		}
		for (BluetoothDeviceGatt device : mDevices) {
			if (isConnected(device) && Arrays.asList(mSpecifiedAddresses).contains(device.getDeviceAddress())) {
				return device;
			}
		}
		return null;
	}

	/** 0 means that every bulb is controlled. */
	public int getCountSpecifiedDevice() {
		return mSpecifiedAddresses == null ? 0 : mSpecifiedAddresses.length;
	}

	/** null when no bulb is specified. */
	public String[] getSpecifiedControlDeviceAddress() {
		return mSpecifiedAddresses;
	}

	/** The bulbs to control; null or empty controls every bulb. */
	public void setSpecifiedControlDeviceAddress(String[] addresses) {
		mSpecifiedAddresses = (addresses == null || addresses.length == 0) ? null : addresses.clone();
	}

	public String[] getAllAddrFromAllDevices() {
		String[] addresses = new String[mDevices.size()];
		for (int i = 0; i < addresses.length; i++) {
			addresses[i] = mDevices.get(i).getDeviceAddress();
		}
		return addresses;
	}

	public ArrayList<BluetoothDeviceGatt> getAllDevices() {
		return mDevices;
	}

	public String getDeviceUUIDFromAddress(String address) {
		BluetoothDeviceGatt device = getDeviceFromAddress(address);
		return device == null ? null : device.getDeviceUUID();
	}

	private BluetoothDeviceGatt getControlledDevice() {
		BluetoothDeviceGatt device = getFirstSpecifiedConnectedDevice();
		return device != null ? device : getFirstConnectedDevice();
	}

	/** Reads from the controlled bulb; the value comes as ACTION_DATA_AVAILABLE. */
	public boolean readCharacteristicWithUUID(String uuid) {
		BluetoothDeviceGatt device = getControlledDevice();
		return device != null && device.readCharacteristicWithUUID(uuid);
	}

	/** Writes to every specified bulb, or to every bulb when none is specified. */
	public boolean writeCharacteristicWithUUID(String uuid, byte[] value) {
		boolean result = false;
		for (BluetoothDeviceGatt device : mDevices) {
			if (mSpecifiedAddresses == null || Arrays.asList(mSpecifiedAddresses).contains(device.getDeviceAddress())) {
				result |= device.writeCharacteristicWithUUID(uuid, value);
			}
		}
		return result;
	}

	/** Writes to bulb index of getAllAddrFromAllDevices(). */
	public boolean writeCharaWithUUIDAndTargetDevice(int index, String uuid, byte[] value) {
		if (index < 0 || index >= mDevices.size()) {
			return false;
		}
		return mDevices.get(index).writeCharacteristicWithUUID(uuid, value);
	}

	/**
	 * Writes a light to every controlled bulb as the colour screen does: a mono bulb (index 0 of
	 * MiMainActivity.SERVICE_ID_ARR, or an id not in it) gets 2a39 [1, level 0..20], any other
	 * bulb fffc [white, red, green, blue].
	 */
	public void writeLightToControlledDevices(int level, int white, int color) {
		String[] addresses = getAllAddrFromAllDevices();
		for (int idx = 0; idx < addresses.length; idx++) {
			if (mSpecifiedAddresses != null && !Arrays.asList(mSpecifiedAddresses).contains(addresses[idx])) {
				continue;
			}
			if (Arrays.asList(MiMainActivity.SERVICE_ID_ARR).lastIndexOf(getDeviceUUIDFromAddress(addresses[idx])) <= 0) {
				writeCharaWithUUIDAndTargetDevice(idx, "2a39", new byte[] {1, (byte) level});
			} else {
				writeCharaWithUUIDAndTargetDevice(idx, "fffc", new byte[] {(byte) white, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color)});
			}
		}
	}

	public boolean checkCharaFromUUID(String address, String uuid) {
		BluetoothDeviceGatt device = getDeviceFromAddress(address);
		return device != null && isConnected(device) && device.getCharaFromUUID(uuid) != null;
	}

	public boolean notifyOnCharacteristicWithUUID(String uuid) {
		boolean result = false;
		for (BluetoothDeviceGatt device : mDevices) {
			result |= device.notifyOnCharacteristicWithUUID(uuid);
		}
		return result;
	}

	public boolean notifyOffCharacteristicWithUUID(String uuid) {
		boolean result = false;
		for (BluetoothDeviceGatt device : mDevices) {
			result |= device.notifyOffCharacteristicWithUUID(uuid);
		}
		return result;
	}

	/** Closes the bulb's link and drops it from the list and from the specified set. */
	public void removeDeviceFromAddress(String address) {
		BluetoothDeviceGatt device = getDeviceFromAddress(address);
		if (device == null) {
			return;
		}
		device.close();
		mDevices.remove(device);
		if (mSpecifiedAddresses != null) {
			ArrayList<String> rest = new ArrayList<String>(Arrays.asList(mSpecifiedAddresses));
			rest.remove(address);
			setSpecifiedControlDeviceAddress(rest.toArray(new String[0]));
		}
		broadcastUpdate(ACTION_GATT_REMOVE);
	}

	public void removeAllDevice() {
		for (String address : getAllAddrFromAllDevices()) {
			removeDeviceFromAddress(address);
		}
	}
}

/*
 * Sets up the bulb's settings screen and chains two reads through the bound BluetoothLeService and
 * a broadcast receiver. The receiver is registered and the service bound in onCreate. Once
 * connected, the service is initialized and the name characteristic is read. The receiver's
 * handling of the name reply starts the firmware version read. The update button is independent of
 * that chain: it writes the raw image to internal storage and hands its path and the bulb to
 * MiOtaUpdateActivity. onDestroy undoes both the registration and the binding.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One bulb's settings: shows its name and firmware version, and starts the firmware update with the
 * bundled image.
 */
public class MiModeSetActivity extends Activity {
	private final static String TAG = "MiModeSetActivity";
	/**
	 * Name of the copy under getFilesDir(); each update click overwrites it.
	 */
	private final static String FIRMWARE_FILE = "bootloader_fixer_v0";
	/**
	 * Short characteristic UUIDs, passed to readCharacteristicWithUUID and matched against the
	 * UUID each data broadcast carries.
	 */
	public static final String DEVICE_CHAR_NAME = "ffff";
	public static final String DEVICE_CHAR_FIRMWARE = "2a26";

	private String mDeviceName;
	private String mDeviceAddress;
	private String mDeviceUUID;

	/**
	 * Null until onServiceConnected and again after a disconnect or onDestroy; the receiver uses
	 * it to issue the version read.
	 */
	private BluetoothLeService mBluetoothLeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_setting);

		Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("DEVICE_NAME");
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		mDeviceUUID = intent.getStringExtra("DEVICE_UUID");
		Log.d(TAG, "mDeviceUUID : " + mDeviceUUID);

		TextView nameText = (TextView) findViewById(R.id.text_device_name);
		nameText.setText(mDeviceName);

		// Registered before the bind, so it is already listening when the name read issued on
		// connect is answered; only senders holding BROADCAST_PERMISSION reach it.
		registerReceiver(mGattUpdateReceiver, new IntentFilter(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE), BluetoothLeService.BROADCAST_PERMISSION, null);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// When initialization fails the screen closes and no read is issued, so name and
			// version keep their starting text.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
				return;
			}
			// The version is read once the name has come, one read at a time.
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_NAME);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String uuidString = intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID);
			byte[] data = intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE);
			// Only handle data coming from this bulb
			if (uuidString == null || data == null || !mDeviceAddress.equals(intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS))) {
				return;
			}

			if (uuidString.equals(DEVICE_CHAR_NAME)) {
				// The name ends at the first zero byte
				String name = new String(data);
				int index = name.indexOf(0);
				// With no zero byte the whole string is kept; for example the bytes of "Bulb"
				// followed by two zero bytes give "Bulb".
				mDeviceName = index >= 0 ? name.substring(0, index) : name;
				TextView nameText = (TextView) findViewById(R.id.text_device_name);
				nameText.setText(mDeviceName);
				mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_FIRMWARE);
			} else if (uuidString.equals(DEVICE_CHAR_FIRMWARE)) {
				TextView textVersionName = (TextView) findViewById(R.id.text_verName);
				// The version bytes are shown as text in the platform's default charset, after a
				// leading space.
				textVersionName.setText(" " + new String(data));
			}
		}
	};

	/**
	 * Copies the bundled image to the app's files and starts the update of this bulb with it.
	 */
	public void updateClick(View v) {
		File image = new File(getFilesDir(), FIRMWARE_FILE);
		try {
			InputStream in = getResources().openRawResource(R.raw.bootloader_fixer_v0);
			OutputStream out = new FileOutputStream(image);
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; each pass writes only the n
			// bytes just read.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "Cannot copy the firmware image", e);
			// Without a complete copy the update screen is never started.
			return;
		}

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Builds the device object from the address received in the launch intent, for the update
		// screen's EXTRA_DEVICE.
		BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice(mDeviceAddress);

		Intent intent = new Intent(this, MiOtaUpdateActivity.class);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("FilePath", image.getAbsolutePath());
		// The bulbs ask no challenge, so there is no share key.
		intent.putExtra("ShareKey", (String) null);
		intent.putExtra("MESH_DEVICE", false);
		intent.putExtra("targetIsCheckVersionOnly", true);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the service reference is cleared, so no broadcast
		// handled here can reach a null service.
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}
}

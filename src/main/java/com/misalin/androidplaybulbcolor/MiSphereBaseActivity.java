/*
 * Shows one bulb's sphere effects and lets the user switch between them. onCreate binds to
 * BluetoothLeService, and onServiceConnected starts by reading the effect count. onResume
 * registers mGattUpdateReceiver once, and it passes every data broadcast to displayData.
 * displayData ignores other bulbs, shows one button per offered effect, then asks for the running
 * effect and checks its button. A tap turns the button's position into an effect number and writes
 * it to this bulb. onDestroy unregisters the receiver and unbinds.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The sphere bulb's effects, opened by MiSelectHSVActivity for one bulb. fff1 reads [count], the
 * number of effects the bulb offers (one seq button each); fff2 reads [n], the effect it runs
 * (1 to count); a tap on seq button n writes fff3 [n].
 */
public class MiSphereBaseActivity extends Activity {
	private final static String TAG = "MiSphereBaseActivity";
	public static final String DEVICE_CHAR_SPHERE_READ_ALL_EFFECT_MODE = "fff1";
	public static final String DEVICE_CHAR_SPHERE_READ_EFFECT = "fff2";
	public static final String DEVICE_CHAR_SPHERE_WRITE_EFFECT = "fff3";

	/**
	 * Position i stands for effect i + 1, and at most five buttons exist whatever count the bulb
	 * reports; with count 3, buttons 1 to 3 show and 4 and 5 are gone.
	 */
	private static final int[] SEQ_BUTTON_IDS = {R.id.seq_1_button, R.id.seq_2_button, R.id.seq_3_button,
			R.id.seq_4_button, R.id.seq_5_button};

	private String mDeviceName;
	private String mDeviceAddress;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Set on the first onResume and never cleared, so later resumes don't register the receiver
	 * again, and onDestroy unregisters only a receiver that was registered.
	 */
	boolean isCreatedUpdateReceiver;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast holds only for the binder that BluetoothLeService returns to a client in
			// the same process.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// The fff2 read follows once the fff1 reply has come.
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SPHERE_READ_ALL_EFFECT_MODE);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Receives data from every connected bulb; displayData picks out this screen's bulb.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDeviceGatt.ACTION_DATA_AVAILABLE.equals(intent.getAction())) {
				displayData(intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS),
						intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID),
						intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_sphere_base);

		Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("DEVICE_NAME");
		// The address filters replies in displayData and finds the write target in seqClick;
		// displayData calls equals on it, so it must be present.
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		((TextView) findViewById(R.id.top_title)).setText(mDeviceName);

		// BIND_AUTO_CREATE starts the service if needed; onServiceConnected runs later, so the
		// first read cannot happen here.
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isCreatedUpdateReceiver) {
			isCreatedUpdateReceiver = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE);
			// Only senders that hold BROADCAST_PERMISSION can reach this receiver.
			registerReceiver(mGattUpdateReceiver, intentFilter, BluetoothLeService.BROADCAST_PERMISSION, null);
		}
	}

	private void displayData(String address, String uuid, byte[] dataByte) {
		// Skips replies from other bulbs and empty payloads, since only the first byte is read
		// below.
		if (!mDeviceAddress.equals(address) || dataByte == null || dataByte.length < 1) {
			return;
		}
		if (uuid.equals(DEVICE_CHAR_SPHERE_READ_ALL_EFFECT_MODE)) {
			// The mask reads the byte unsigned, so 0xC8 gives 200, not -56; any count of five or
			// more shows all five buttons.
			int count = dataByte[0] & 0xFF;
			for (int i = 0; i < SEQ_BUTTON_IDS.length; i++) {
				findViewById(SEQ_BUTTON_IDS[i]).setVisibility(i < count ? View.VISIBLE : View.GONE);
			}
			// Chaining the effect read onto the count reply keeps the two reads in order.
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SPHERE_READ_EFFECT);
		}
		if (uuid.equals(DEVICE_CHAR_SPHERE_READ_EFFECT)) {
			int current = dataByte[0] & 0xFF;
			// A value of 0 or above 5 leaves the selection as it is; 3 checks SEQ_BUTTON_IDS[2],
			// seq_3.
			if (current >= 1 && current <= SEQ_BUTTON_IDS.length) {
				((RadioButton) findViewById(SEQ_BUTTON_IDS[current - 1])).setChecked(true);
			}
		}
	}

	/** Runs the tapped effect on this screen's bulb; the radio group shows it as the current one. */
	public void seqClick(View view) {
		// A tap before the service has bound writes nothing.
		if (mBluetoothLeService == null) {
			return;
		}
		// The write takes a position in this array, not an address, so this bulb's index has to be
		// looked up.
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		for (int i = 0; i < SEQ_BUTTON_IDS.length; i++) {
			if (SEQ_BUTTON_IDS[i] != view.getId()) {
				continue;
			}
			for (int idx = 0; idx < addresses.length; idx++) {
				if (addresses[idx].equals(mDeviceAddress)) {
					// The effect number is the button's position plus one: seq_3 (i = 2) writes
					// {3}. If the address is not in the list, nothing is sent.
					mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_SPHERE_WRITE_EFFECT, new byte[] {(byte) (i + 1)});
				}
			}
		}
	}

	public void leftBarClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing screen slides out to the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the flag.
		if (isCreatedUpdateReceiver) {
			unregisterReceiver(mGattUpdateReceiver);
		}
		// Unbinds before the reference is cleared, so no later callback uses a service this screen
		// has released.
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}
}

package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;


/**
 * The knob tab. Turning the knob sets the brightness of the controlled bulbs, written as the
 * colour screen writes it: mono bulbs 2a39 [0x01, level 0..20], colour bulbs fffc [white, R, G, B]
 * with the white level 0..255 and the colour last read from the controlled bulb.
 */
public class MiDetailActivity extends Activity {
	private final static String TAG = "MiDetailActivity";

	/** Characteristics whose notifications every link turns on: the first as notification. */
	public static final String[] notifyUUIDs = {"2a37"};

	public static final String DEVICE_CHAR_SET_BRIGHT = "2a39";
	public static final String DEVICE_CHAR_SET_COLOR = "fffc";

	// The knob turns through 270 degrees: -135 (straight up is 0) is level 0, 135 is level 20.
	private static final float KNOB_START_ANGLE = -135f;
	private static final float KNOB_DEGREES_PER_LEVEL = 13.5f;

	private BluetoothLeService mBluetoothLeService;
	private ImageView knobImageView;
	private int brightLevel = 0;
	// R, G, B of the colour bulbs; black (white light only) until the controlled bulb's fffc is read
	private int selectedColor = 0;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// The reply places the knob at the controlled bulb's level.
			BluetoothDeviceGatt device = getControlledDevice();
			if (device != null) {
				mBluetoothLeService.readCharacteristicWithUUID(isMonoBulb(device.getDeviceAddress()) ? DEVICE_CHAR_SET_BRIGHT : DEVICE_CHAR_SET_COLOR);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knob);
		knobImageView = (ImageView) findViewById(R.id.IV_Knob);
		knobImageView.setOnTouchListener(knobTouchListener);
		showKnobLevel(brightLevel);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mGattUpdateReceiver, new IntentFilter(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE), BluetoothLeService.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}

	/** Opens the exact-colour screen for the controlled bulb. */
	public void selectColorClick(View view) {
		if (mBluetoothLeService == null || getControlledDevice() == null) {
			return;
		}
		BluetoothDeviceGatt device = getControlledDevice();
		Intent intent = new Intent(this, MiSelectColorActivity.class);
		intent.putExtra("DEVICE_NAME", device.getGatt().getDevice().getName());
		intent.putExtra("DEVICE_ADDRESS", device.getDeviceAddress());
		intent.putExtra("DEVICE_UUID", device.getDeviceUUID());
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private BluetoothDeviceGatt getControlledDevice() {
		BluetoothDeviceGatt device = mBluetoothLeService.getFirstSpecifiedConnectedDevice();
		return device != null ? device : mBluetoothLeService.getFirstConnectedDevice();
	}

	// Index 0 of SERVICE_ID_ARR, or an id not in it, is a mono bulb.
	private boolean isMonoBulb(String addr) {
		String uuidFromAddr = mBluetoothLeService.getDeviceUUIDFromAddress(addr);
		int idx = 0;
		for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
			if (MiMainActivity.SERVICE_ID_ARR[i].equals(uuidFromAddr)) {
				idx = i;
			}
		}
		return idx == 0;
	}

	private void showKnobLevel(int level) {
		brightLevel = level;
		knobImageView.setRotation(KNOB_START_ANGLE + level * KNOB_DEGREES_PER_LEVEL);
	}

	private final View.OnTouchListener knobTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
				return true;
			}
			// The touch comes in the knob's own turned frame, so its turn is added back.
			double angle = Math.toDegrees(Math.atan2(event.getX() - v.getWidth() / 2f, v.getHeight() / 2f - event.getY())) + v.getRotation();
			angle = ((angle + 180) % 360 + 360) % 360 - 180;
			// Below the knob's ends it stays at the nearer end.
			angle = Math.max(KNOB_START_ANGLE, Math.min(-KNOB_START_ANGLE, angle));
			int level = (int) Math.round((angle - KNOB_START_ANGLE) / KNOB_DEGREES_PER_LEVEL);
			if (level != brightLevel) {
				showKnobLevel(level);
				writeBrightLevel(level);
			}
			return true;
		}
	};

	// Writes to every specified bulb, or to every bulb when none is specified.
	private void writeBrightLevel(int level) {
		if (mBluetoothLeService == null) {
			return;
		}
		// Level 20 is white 255.
		mBluetoothLeService.writeLightToControlledDevices(level, (int) (level * 12.75), selectedColor);
	}

	// Only replies from the controlled bulb place the knob.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBluetoothLeService == null || getControlledDevice() == null
					|| !getControlledDevice().getDeviceAddress().equals(intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS))) {
				return;
			}
			String uuid = intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID);
			byte[] dataByte = intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE);
			if (DEVICE_CHAR_SET_BRIGHT.equals(uuid)) {
				showKnobLevel(dataByte[1]);
			}
			if (DEVICE_CHAR_SET_COLOR.equals(uuid)) {
				selectedColor = Color.rgb(dataByte[1] & 0xFF, dataByte[2] & 0xFF, dataByte[3] & 0xFF);
				showKnobLevel((int) Math.round((dataByte[0] & 0xFF) / 12.75));
			}
		}
	};

	public void tapBarClick1(View view) {
	}

	public void tapBarClick2(View view) {
		TapBar.open(this, MiSelectHSVActivity.class);
	}

	public void tapBarClick3(View view) {
		TapBar.open(this, MiPlayerActivity.class);
	}

	public void tapBarClick4(View view) {
		TapBar.open(this, MiSceneActivity.class);
	}
}

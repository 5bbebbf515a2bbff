package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Custom flash effect, opened by MiSelectHSVActivity. The user picks the effect and its speed,
 * starting from the bulb's last flash bytes, and every choice writes the flash characteristic
 * [W,R,G,B,mode,0,speed,0] with the colour the colour screen had selected.
 */
public class MiFlashSetActivity extends Activity {
	private final static String TAG = "MiFlashSetActivity";
	public static final String DEVICE_CHAR_FLASH = "fffb";

	/** The effect buttons, indexed by their mode byte: flash, fading, rainbow, rainbow fade, candle. */
	private static final int[] EFFECT_BUTTON_IDS = {R.id.actionFlashingButton, R.id.actionFadingButton,
			R.id.actionRainbowButton, R.id.actionRainbowFadeButton, R.id.actionCandleButton};

	private BluetoothLeService mBluetoothLeService;
	private boolean isSingleDevice = false;
	private int selectedWhiteColor;
	private int selectedColor;
	// -1 until an effect is picked or read from flashByte
	private int flashMode = -1;
	private SeekBar speedSeekBar;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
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
		setContentView(R.layout.mi_flash);

		Intent intent = getIntent();
		isSingleDevice = "true".equals(intent.getStringExtra("IS_SINGLE_DEVICE"));
		selectedWhiteColor = intent.getIntExtra("selectedWhiteColor", 0);
		selectedColor = intent.getIntExtra("selectedColor", 0);

		speedSeekBar = (SeekBar) findViewById(R.id.speed_seek_bar);
		// flashByte is the bulb's last flash value [W,R,G,B,mode,v1,speed,v3], or null when none
		// was read.
		byte[] flashByte = intent.getByteArrayExtra("flashByte");
		if (flashByte != null) {
			int mode = flashByte[4] & 0xFF;
			if (mode < EFFECT_BUTTON_IDS.length) {
				flashMode = mode;
				((RadioButton) findViewById(EFFECT_BUTTON_IDS[mode])).setChecked(true);
			}
			speedSeekBar.setProgress(flashByte[6] & 0xFF);
		}
		showSpeed();
		speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showSpeed();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				writeFlash();
			}
		});

		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
	}

	private void showSpeed() {
		((TextView) findViewById(R.id.text_selected_speed)).setText(getString(R.string.speed_text) + " " + speedSeekBar.getProgress());
	}

	public void effectClick(View view) {
		for (int mode = 0; mode < EFFECT_BUTTON_IDS.length; mode++) {
			if (EFFECT_BUTTON_IDS[mode] == view.getId()) {
				flashMode = mode;
			}
		}
		writeFlash();
	}

	/**
	 * Writes the chosen effect to every colour bulb, or only to the controlled one when a single
	 * device is shown. Mono bulbs (index 0 in SERVICE_ID_ARR) are skipped, as on the colour screen.
	 */
	private void writeFlash() {
		if (mBluetoothLeService == null || flashMode < 0) {
			return;
		}
		String targetAddr = null;
		if (isSingleDevice) {
			BluetoothDeviceGatt target = mBluetoothLeService.getFirstSpecifiedConnectedDevice();
			if (target == null) {
				target = mBluetoothLeService.getFirstConnectedDevice();
			}
			if (target == null) {
				return;
			}
			targetAddr = target.getDeviceAddress();
		}
		byte[] mByteArray = {(byte) Color.red(selectedWhiteColor), (byte) Color.red(selectedColor), (byte) Color.green(selectedColor),
				(byte) Color.blue(selectedColor), (byte) flashMode, 0x00, (byte) speedSeekBar.getProgress(), 0x00};
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		for (int idx = 0; idx < addresses.length; idx++) {
			if (targetAddr != null && !targetAddr.equals(addresses[idx])) {
				continue;
			}
			String typeUUID = mBluetoothLeService.getDeviceUUIDFromAddress(addresses[idx]);
			int deviceIDIndex = 0;
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(typeUUID)) {
					deviceIDIndex = i;
				}
			}
			if (deviceIDIndex > 0) {
				mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_FLASH, mByteArray);
			}
		}
	}

	public void leftBarClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}
}

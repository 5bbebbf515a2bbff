package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Edits one of a mono bulb's four timer slots: its time and what the bulb does then, or the slot
 * turned off. Saving writes the slot to fffe in the layout of MiTestActivity's timeClick, {slot,
 * action, hh, mm, 0, hh2, mm2, 0}, and keeps the time in the pref "<slot><address>" that
 * MiModeActivity shows.
 */
public class MiModeActionActivity extends Activity {
	private final static String TAG = "MiModeActionActivity";
	public static final String DEVICE_CHAR_MODE = "fffe";

	/**
	 * Action 4 leaves the slot not set, as MiModeActivity and MiTestActivity's disableClick use it.
	 */
	public static final int ACTION_NOT_SET = 4;

	/**
	 * Actions 0 to 3 are the four modes, in the order of the slots named after them.
	 */
	private static final int[] ACTION_NAMES = { R.string.activity_mode_wakeup,
			R.string.activity_mode_energy_saver, R.string.activity_mode_night, R.string.activity_mode_sleep };
	private static final int[] SLOT_NAMES = { R.string.mode_wakeup, R.string.mode_energy_saver,
			R.string.mode_night, R.string.mode_sleep };

	private String mDeviceName;
	private String mDeviceAddress;
	private String mDeviceUUID;
	int modeId;

	private BluetoothLeService mBluetoothLeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());

		Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("DEVICE_NAME");
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		mDeviceUUID = intent.getStringExtra("DEVICE_UUID");
		modeId = intent.getIntExtra(MiModeActivity.MODE_ID, 0);
		int action = intent.getIntExtra(MiModeActivity.MODE_ACTION, ACTION_NOT_SET);
		int hh = intent.getIntExtra(MiModeActivity.MODE_TIME_HH, 0);
		int mm = intent.getIntExtra(MiModeActivity.MODE_TIME_MM, 0);
		// Opened without the slot (the menu gives only the device), the slot shows as last saved here.
		String saved = PreferenceManager.getDefaultSharedPreferences(this).getString(modeId + mDeviceAddress, "");
		if (!intent.hasExtra(MiModeActivity.MODE_ACTION) && !saved.equals("")) {
			action = modeId;
			hh = Integer.parseInt(saved.substring(1, 3));
			mm = Integer.parseInt(saved.substring(3, 5));
		}
		Log.d(TAG, "mDeviceUUID : " + mDeviceUUID);

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(mDeviceName + " (" + getString(SLOT_NAMES[modeId]) + ")");

		Switch enableSwitch = (Switch) findViewById(R.id.switch_Enable);
		enableSwitch.setChecked(action != ACTION_NOT_SET);

		// A slot that is not set starts at the current time and at the mode it is named after.
		if (action == ACTION_NOT_SET) {
			Calendar calendar = Calendar.getInstance();
			hh = calendar.get(Calendar.HOUR_OF_DAY);
			mm = calendar.get(Calendar.MINUTE);
			action = modeId;
		}
		TimePicker timePicker = (TimePicker) findViewById(R.id.timerAPicker);
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		timePicker.setCurrentHour(hh);
		timePicker.setCurrentMinute(mm);

		String[] actions = new String[ACTION_NAMES.length];
		for (int i = 0; i < actions.length; i++) {
			actions[i] = getString(ACTION_NAMES[i]);
		}
		NumberPicker actionPicker = (NumberPicker) findViewById(R.id.actionPicker);
		actionPicker.setMinValue(0);
		actionPicker.setMaxValue(actions.length - 1);
		actionPicker.setDisplayedValues(actions);
		actionPicker.setWrapSelectorWheel(false);
		actionPicker.setValue(action);

		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}

	/**
	 * The layout; the colour editor adds its colour bar.
	 */
	int layoutId() {
		return R.layout.mi_mode_action;
	}

	/**
	 * The bytes written for the slot; the colour editor adds its colour.
	 */
	byte[] slotData(byte[] data) {
		return data;
	}

	public void leftBarClick(View v) {
		onBackPressed();
	}

	/**
	 * Saves the slot. With the switch off the action is 4, so the slot is not set.
	 */
	public void rightBarClick(View v) {
		Switch enableSwitch = (Switch) findViewById(R.id.switch_Enable);
		TimePicker timePicker = (TimePicker) findViewById(R.id.timerAPicker);
		NumberPicker actionPicker = (NumberPicker) findViewById(R.id.actionPicker);

		int action = ACTION_NOT_SET;
		if (enableSwitch.isChecked()) {
			action = actionPicker.getValue();
		}
		int hh = timePicker.getCurrentHour();
		int mm = timePicker.getCurrentMinute();

		// The action time (hh2, mm2) is sent as 0, as MiTestActivity's disableClick sends it.
		byte[] data = { (byte) modeId, (byte) action, (byte) hh, (byte) mm, 0, 0, 0, 0 };
		if (mBluetoothLeService.writeCharacteristicWithUUID(DEVICE_CHAR_MODE, slotData(data))) {
			Log.d(TAG, "Success to set time");
		} else {
			Log.d(TAG, "Failed to set time");
		}
		saveCurrentSetValue(action, hh, mm);
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Stores "<slot><address>" in the form MiModeActivity.loadPreviousSetValue reads: a mute digit
	 * (0), then HH and MM, two digits each; 7:05 gives "00705". A slot turned off is removed, so it
	 * shows as not set.
	 */
	private void saveCurrentSetValue(int action, int hh, int mm) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		if (action == ACTION_NOT_SET) {
			editor.remove(modeId + mDeviceAddress);
		} else {
			editor.putString(modeId + mDeviceAddress, String.format(Locale.US, "0%02d%02d", hh, mm));
		}
		editor.commit();
	}
}

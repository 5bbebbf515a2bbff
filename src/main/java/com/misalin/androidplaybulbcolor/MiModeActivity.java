/*
 * Shows and edits the four timer modes of a connected bulb and offers rename, connect, pairing and
 * factory-reset commands. The activity binds to BluetoothLeService and listens for its GATT
 * broadcasts. Each connect, resume or service discovery schedules a delayed read of the mode
 * characteristic, and the reply of at least 12 bytes fills the four switch and time rows.
 * Notifications on the brightness and audio characteristics can clear switches and trigger a fresh
 * mode read. The last reply is kept in currentModeState, and the four mode clicks pass its bytes
 * to the action screens. Times saved in SharedPreferences under the mode id plus the device
 * address fill rows the bulb does not report.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class MiModeActivity extends Activity {
	private final static String TAG = "MiModeActivity";
	/**
	 * Extra keys read by the mode action screens: slot id 0 to 3, then the action, hour and minute
	 * bytes of that slot.
	 */
	public static final String MODE_ID = "MODE_ID";
	public static final String MODE_ACTION = "MODE_ACTION";
	public static final String MODE_TIME_HH = "MODE_TIME_HH";
	public static final String MODE_TIME_MM = "MODE_TIME_MM";
	
	/**
	 * Short four-hex-digit characteristic ids, matched against the EXTRA_DATA_UUID string of each
	 * data broadcast and passed to the service's read and write calls.
	 */
	public static final String DEVICE_CHAR_SET_BRIGHT = "2a39"; 
	public static final String DEVICE_CHAR_SET_COLOR = "fffc"; 
	public static final String DEVICE_CHAR_AUDIO = "fffd"; 
	public static final String DEVICE_CHAR_MODE = "fffe"; 
	public static final String DEVICE_CHAR_NAME = "ffff"; 
	public static final String DEVICE_CHAR_BRIGHT_NOTIFY = "2a37";
	public static final String DEVICE_CHAR_FIRMWARE = "2a26";

	private String mDeviceName;
	private String mDeviceAddress;
	private String mDeviceUUID;
	/**
	 * Reconnect limit on disconnect; at 0 the first disconnect goes straight to backClick without
	 * a reconnect attempt.
	 */
	int maxTryConnectionCount = 0;

	int tryConnectionCount;

	boolean haveFirstConnect;
	boolean haveFirstLoadBrightnessValue;
	boolean isCreatedUpdateReceiver;

	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected = false;
	/**
	 * Last mode reply, at least 12 bytes, three per slot: action, hour, minute at offsets 3i, 3i+1
	 * and 3i+2. It stays null until the first full reply, and the four mode clicks ignore taps
	 * until then.
	 */
	byte[] currentModeState;

	/**
	 * Slot index (0 to 3) whose switch reloadModeStatus leaves off, taken from a brightness
	 * notification; -1 means no slot is left off.
	 */
	int modeAction = -1;

	/**
	 * Delay in milliseconds before the scheduled mode read runs.
	 */
	long delayReadTimeDiff = 200;

	/**
	 * Walks the view tree depth first, clearing listeners and drawable callbacks on every child
	 * before detaching them, so the destroyed activity's views drop their references.
	 */
	private static void unbindViewGroupReferences(ViewGroup container) {
		int nrOfChildren = container.getChildCount();
		for (int i = 0; i < nrOfChildren; i++) {
			View view = container.getChildAt(i);
			
			unbindViewReferences(view);
			
			if (view instanceof ViewGroup)
				unbindViewGroupReferences((ViewGroup) view);
		}
		try {
			container.removeAllViews();
		} catch (Throwable mayHappen) {
			// AdapterViews, ListViews and potentially other ViewGroups don't
			// support the removeAllViews operation
		}
		Log.d("unbind", "Destroying view group");
	}

	/**
	 * Each listener is cleared in its own try block, so one view rejecting a setter does not stop
	 * the others from being cleared.
	 */
	private static void unbindViewReferences(View view) {
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
		}
		
		// A drawable keeps its view as callback, so clearing it breaks that link for background
		// and image drawables alike.
		Drawable d = view.getBackground();
		if (d != null)
			d.setCallback(null);
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}
		Log.d("unbind", "Destroying view");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_mode2);

		// Retry count and first-load flags start fresh for each new instance; the receiver flag
		// keeps onResume from registering twice.
		tryConnectionCount = 0;
		haveFirstConnect = false;

		haveFirstLoadBrightnessValue = false;
		isCreatedUpdateReceiver = false;

		Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("DEVICE_NAME");
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		mDeviceUUID = intent.getStringExtra("DEVICE_UUID");

		Log.d(TAG, "mDeviceUUID : " + mDeviceUUID);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);

		// Binding is asynchronous; the service becomes available only in onServiceConnected, and
		// onResume skips the mode read until then.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		Log.d(TAG, "onCreate");
	} // End-of-onCreate

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The binder is the service's local binder, so this cast holds only for a service in
			// the same process.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();

			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}

			// Schedules the first mode read as soon as the service is bound.
			MiModeActivity.this.initAfterConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Cleared so onResume stops scheduling reads while the service is gone.
			mBluetoothLeService = null;
		}
	};

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.
	// This can be a result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			Log.d(TAG, "TTTT A : " + action);
			if (BluetoothDeviceGatt.ACTION_GATT_CONNECTED.equals(action)) {
				mConnected = true;
				MiModeActivity.this.updateConnectionState(R.string.connected);
				MiModeActivity.this.invalidateOptionsMenu();
				// A good connection resets the retry budget for the next disconnect.
				tryConnectionCount = 0;
				haveFirstConnect = true;
			} else if (BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				mConnected = false;
				MiModeActivity.this.updateConnectionState(R.string.disconnected);
				MiModeActivity.this.invalidateOptionsMenu();

				// Each disconnect uses one retry up to maxTryConnectionCount; once the budget is
				// spent, the screen returns to the main activity.
				if (tryConnectionCount < maxTryConnectionCount) {
					tryConnectionCount++;
					Log.d(TAG, "TTTT Reconnect");
					mBluetoothLeService.connect(mDeviceAddress, mDeviceUUID, MiDetailActivity.notifyUUIDs);
				} else {
					backClick(null);
				}
			} else if (BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				// Services are usable now, so the mode read is scheduled again.
				MiModeActivity.this.initAfterConnected();

			} else if (BluetoothDeviceGatt.ACTION_DATA_AVAILABLE.equals(action)) {

				// Broadcasts carrying a characteristic id go to the full handler with address and
				// raw bytes; the others carry only a string.
				if (intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID) != null) {
					displayData(
							intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS),
							intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID),
							intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE),
							intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_TEST));
				} else {
					displayData(intent
							.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA));
				}

			} else {
				Log.d(TAG, "AAAA: "
						+ intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA));

			}
		}
	};

	/**
	 * update current device state label text
	 * 
	 * @param resourceId
	 *            string resource of the current device state
	 */
	private void updateConnectionState(final int resourceId) {
		// Posts to the UI thread because broadcasts and service callbacks may run off it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Compares only the first four characters of the id with the brightness-notify id.
	 */
	private void displayData(String uuidString) {
		if (uuidString != null) {
			String subUUIDstring = uuidString.substring(0, 4);
			if (subUUIDstring.equals(DEVICE_CHAR_BRIGHT_NOTIFY)) {
			}
		}
	}

	private void displayData(String coreDeviceAddress, String uuidString,
			byte[] data, String testString) {
		// The device that counts is the first specified connected device when there is one,
		// otherwise the first connected device; replies from any other address are dropped.
		String baseAddress = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
		if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {
			baseAddress = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
		}

		// Only handle data coming from the current device
		if (!baseAddress.equals(coreDeviceAddress)) {
			return;
		}

		if (uuidString.equals(DEVICE_CHAR_BRIGHT_NOTIFY)) {
			// Short replies of up to 3 bytes are handled as the mono layout, longer ones as the
			// color layout.
			if (data.length <= 3) {
				setMonoBulbAlarmClockWithByte(data);
			}else{
				setColorBulbAlarmClockWithByte(data);
			}
		}

		if (uuidString.equals(DEVICE_CHAR_SET_BRIGHT)) {

		}

		if (uuidString.equals(DEVICE_CHAR_FIRMWARE)) {
			// Built with the platform default charset.
			String str = new String(data);
			Log.d("MiTestActivity", "Reach 2a26 : " + testString);

			TextView textVersionName = (TextView) findViewById(R.id.text_verName);
			textVersionName.setText(" " + str);
		}

		if (uuidString.equals(DEVICE_CHAR_NAME)) {
			// The name ends at the first zero byte
			int index = -1;
			int count = 0;
			// Finds the first zero byte: bytes 'L','a','m','p',0,0 give index 4 and the name
			// "Lamp"; with no zero byte the whole array is used.
			for (byte b : data) {
				if (index < 0 && b == 0) {
					index = count;
				}
				count++;
			}
			Log.d(TAG, "AAA : " + index);
			mDeviceName = new String(data);
			if (index>=0) {
				mDeviceName = mDeviceName.substring(0, index);
			}
			TextView nameText = (TextView)findViewById(R.id.text_mode);
			nameText.setText(mDeviceName);
		}

		if (uuidString.equals(DEVICE_CHAR_MODE)) {
			Log.d(TAG, "Reach fffe AT MiModeActivity : " + testString);

			// Fills the mode rows first, then may ask for the name when only one device is known.
			MiModeActivity.this.reloadModeStatus(data);
			MiModeActivity.this.setTitleName();
		}

		if (uuidString.equals(DEVICE_CHAR_AUDIO)) {
			// Audio-characteristic notifications report a slot that may need its switch cleared.
			MiModeActivity.this.receivedNotifyModeStatus(data);
		}

	}

	/**
	 * Mono layout: byte 0 is stored as muteMode but not used, byte 1 the slot, byte 2 the mode. A
	 * mode of 1 clears modeAction; any other mode makes reloadModeStatus leave the switch for slot
	 * byte 1 off. For example, bytes {0, 2, 0} set modeAction to 2. A fresh mode read follows
	 * either way.
	 */
	private void setMonoBulbAlarmClockWithByte(byte[] data) {
		setAlarmClockWithByte(data);
		// The brightness dispatch also sends replies shorter than 3 bytes here, so the bytes are
		// read only when all three exist.
		if (data.length >= 3) {
			int mode = (int) data[2];
			int action = data[1];
			int muteMode = (int) data[0];
			if (mode == 1) {
				modeAction = -1;
			} else {
				modeAction = action;
			}
		}
		mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_MODE);
	}

	/**
	 * Color layout: byte 6 is the slot and byte 7 the mode, so the reply must hold at least 8
	 * bytes; mode 1 again clears modeAction.
	 */
	private void setColorBulbAlarmClockWithByte(byte[] data) {
		setAlarmClockWithByte(data);
		int mode = (int) data[7];
		int action = data[6];
		if (mode == 1) {
			modeAction = -1;
		} else {
			modeAction = action;
		}
		mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_MODE);
	}

	/**
	 * @return A handy intent filter that matches all intents sent by
	 *         BluetoothLeService.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(BluetoothDeviceGatt.ACTION_GATT_CONNECTED);
		intentFilter
				.addAction(BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter
				.addAction(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		TextView nameText = (TextView)findViewById(R.id.text_mode);
		nameText.setText(mDeviceName);

		if (!isCreatedUpdateReceiver) {
			isCreatedUpdateReceiver = true;
			// The flag keeps the receiver from being registered twice across resumes, and the
			// permission limits delivery to senders that hold BROADCAST_PERMISSION.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), BluetoothLeService.BROADCAST_PERMISSION, null);
			Log.d(TAG, "registerReceiver");
		}
		// When the service is not bound yet, onServiceConnected schedules the read instead.
		if (mBluetoothLeService != null) { 
			MiModeActivity.this.initAfterConnected();
		} else {
			Log.d(TAG, "mBluetoothLeService is NULL");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private Handler autoReadHandler = new Handler();

	@Override
	protected void onDestroy() {

		if (autoReadHandler != null && autoReadCode != null) {
			// 只取消尚未執行的任務，不會停止已經執行的任務。
			autoReadHandler.removeCallbacks(autoReadCode);
			// Nulled only after its pending read is removed.
			autoReadHandler = null;
		}

		// The receiver is registered in onResume but released only here, so it keeps updating the
		// views while the activity is paused.
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		// R.id.base is taken as the layout root; clearing from it releases the whole view tree.
		unbindViewGroupReferences((ViewGroup)findViewById(R.id.base));
		super.onDestroy();
	} // End-of-onDestroy

	/**
	 * Runs on the main thread after delayReadTimeDiff; its reply arrives later as a data broadcast
	 * on the mode characteristic.
	 */
	private final Runnable autoReadCode = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "autoReadCode 1");
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_MODE);
		}
	};

	/**
	 * Called on bind, resume, service discovery and short mode replies; repeated calls within the
	 * delay yield one read, because each call drops the pending one first.
	 */
	private void initAfterConnected() {
		Log.d(TAG, "Send DEVICE_CHAR_MODE in initAfterConnected ()");

		// Read the mode characteristic after a short delay; an earlier pending read is dropped.
		autoReadHandler.removeCallbacks(autoReadCode);
		autoReadHandler = new Handler();
		autoReadHandler.postDelayed(autoReadCode, delayReadTimeDiff);
	}

	/**
	 * Replies shorter than 3 bytes are ignored. When the "isPushValue" preference is the string
	 * "true", an RTC_WAKEUP alarm is set five minutes from now that broadcasts to AlarmReceiver
	 * with the timer-response message.
	 */
	public void setAlarmClockWithByte(byte[] data) {
		if (data.length < 3) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String isPushValue = prefs.getString("isPushValue", "");

		if (isPushValue.equals("true")) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, 5);

			// A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each
			// time, so a new alarm replaces the pending one instead of adding another.
			int _id = 192837;

			Intent intent2 = new Intent(this, AlarmReceiver.class);
			intent2.putExtra("alarm_message", getString(R.string.alert_received_timer_response));

			PendingIntent sender = PendingIntent.getBroadcast(this, _id, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		}
	}

	private void reloadModeStatus(byte[] data) {
		// A reply shorter than 12 bytes cannot fill four slots; the read is scheduled again
		// instead, which repeats until a full reply arrives.
		if (data.length < 12) {
			initAfterConnected();
			return;
		}
		currentModeState = data;

		Switch switch1 = (Switch) findViewById(R.id.switch_timer1);
		Switch switch2 = (Switch) findViewById(R.id.switch_timer2);
		Switch switch3 = (Switch) findViewById(R.id.switch_timer3);
		Switch switch4 = (Switch) findViewById(R.id.switch_timer4);

		// All switches start off and are turned on below only for active slots, so a slot turned
		// off on the bulb shows unchecked after each reload.
		switch1.setChecked(false);
		switch2.setChecked(false);
		switch3.setChecked(false);
		switch4.setChecked(false);
		
		TextView time1 = (TextView)findViewById(R.id.text_timer1);
		TextView time2 = (TextView)findViewById(R.id.text_timer2);
		TextView time3 = (TextView)findViewById(R.id.text_timer3);
		TextView time4 = (TextView)findViewById(R.id.text_timer4);
		
		// Saved times are shown first; a slot the bulb reports as active overrides its text below.
		// A stored "10730" shows 07:30.
		if (checkPreviousSetValue(0)) {
			String[] strArr = loadPreviousSetValue(0);
			time1.setText(timeFormatter(Integer.parseInt(strArr[1]), Integer.parseInt(strArr[2])));
		}else{
			time1.setText(getString(R.string.activity_time_not_set));
		}
		if (checkPreviousSetValue(1)) {
			String[] strArr = loadPreviousSetValue(1);
			time2.setText(timeFormatter(Integer.parseInt(strArr[1]), Integer.parseInt(strArr[2])));
		}else{
			time2.setText(getString(R.string.activity_time_not_set));
		}
		if (checkPreviousSetValue(2)) {
			String[] strArr = loadPreviousSetValue(2);
			time3.setText(timeFormatter(Integer.parseInt(strArr[1]), Integer.parseInt(strArr[2])));
		}else{
			time3.setText(getString(R.string.activity_time_not_set));
		}
		if (checkPreviousSetValue(3)) {
			String[] strArr = loadPreviousSetValue(3);
			time4.setText(timeFormatter(Integer.parseInt(strArr[1]), Integer.parseInt(strArr[2])));
		}else{
			time4.setText(getString(R.string.activity_time_not_set));
		}
		
		TextView dev1 = (TextView)findViewById(R.id.text_device1);
		TextView dev2 = (TextView)findViewById(R.id.text_device2);
		TextView dev3 = (TextView)findViewById(R.id.text_device3);
		TextView dev4 = (TextView)findViewById(R.id.text_device4);

		dev1.setText(mDeviceName);
		dev2.setText(mDeviceName);
		dev3.setText(mDeviceName);
		dev4.setText(mDeviceName);
		
		// Mono bulbs get a fixed mode label per slot; color bulbs show only the device name.
		if (isFirstMonoBulb()) {
			dev1.setText(mDeviceName + " (" + getString(R.string.mode_wakeup) + ")");
			dev2.setText(mDeviceName + " (" + getString(R.string.mode_energy_saver) + ")");
			dev3.setText(mDeviceName + " (" + getString(R.string.mode_night) + ")");
			dev4.setText(mDeviceName + " (" + getString(R.string.mode_sleep) + ")");
		}

		// Action 4 means the timer is not set
		if (currentModeState[0] != 4) {
			// Skips the slot named in the last brightness notification. For example, bytes 3, 4
			// and 5 being 1, 7 and 30 with modeAction at -1 turn on switch 2 and show "07:30" on a
			// 24-hour clock.
			if (modeAction != 0) {
				switch1.setChecked(true);
				time1.setText(timeFormatter((int) currentModeState[1], (int) currentModeState[2]));
			}
		}

		if (currentModeState[3] != 4) {
			if (modeAction != 1) {
				switch2.setChecked(true);
				time2.setText(timeFormatter((int) currentModeState[4], (int) currentModeState[5]));
			}
		}

		if (currentModeState[6] != 4) {
			if (modeAction != 2) {
				switch3.setChecked(true);
				time3.setText(timeFormatter((int) currentModeState[7], (int) currentModeState[8]));
			}
		}
		if (currentModeState[9] != 4) {
			if (modeAction != 3) {
				switch4.setChecked(true);
				time4.setText(timeFormatter((int) currentModeState[10], (int) currentModeState[11]));
			}
		}

	}

	/**
	 * A reply shorter than 3 bytes triggers a name read instead. Otherwise byte 1 picks slot 0 to
	 * 3, and a byte 2 of 1 turns that slot's switch off; a mode read then refreshes all rows.
	 */
	private void receivedNotifyModeStatus(byte[] data) {
		if (data.length < 3) {
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_NAME);
			return;
		}

		if ((int) data[1] == 0) {
			Switch switch1 = (Switch) findViewById(R.id.switch_timer1);
			if ((int) data[2] == 1) {
				switch1.setChecked(false);
			}
		}

		if ((int) data[1] == 1) {
			Switch switch2 = (Switch) findViewById(R.id.switch_timer2);
			if ((int) data[2] == 1) {
				switch2.setChecked(false);
			}
		}

		if ((int) data[1] == 2) {
			Switch switch3 = (Switch) findViewById(R.id.switch_timer3);
			// Slot 2 is switched off whatever byte 2 holds.
			switch3.setChecked(false);
			if ((int) data[2] == 1) {
				switch3.setChecked(false);
			}
		}

		if ((int) data[1] == 3) {
			Switch switch4 = (Switch) findViewById(R.id.switch_timer4);
			if ((int) data[2] == 1) {
				switch4.setChecked(false);
			}
		}

		mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_MODE);
	}

	public void leftBarClick(View v){
		onBackPressed();
	}
	
	public void rightBarClick(View v){
		onBackPressed();
	}
	
	/**
	 * Opens the main activity instead of finishing; FLAG_ACTIVITY_CLEAR_TOP removes the activities
	 * above an existing MiMainActivity in the task. It also runs when reconnect retries run out.
	 */
	public void backClick(View v){
		
		Intent intent = new Intent(this, MiMainActivity.class);
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isFirstDisconnect", "false");
		startActivity(intent);

		  overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Returns RESULT_OK with an empty intent and slides out to the right; both bar buttons also
	 * lead here.
	 */
	@Override
	public void onBackPressed() {
		// Respond to the system-wide Back button
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Slot 0 uses bytes 0 to 2 of the last mode reply. Mono bulbs open MiModeActionActivity; all
	 * others open MiModeColorActionActivity.
	 */
	public void wakeModeClick(View v) {
		if (currentModeState == null) {
			return;
		}
		Intent intent = new Intent(this, MiModeActionActivity.class);
		if (!isFirstMonoBulb()) {
			intent = new Intent( this, MiModeColorActionActivity.class);
		}

		intent.putExtra("DEVICE_NAME", mDeviceName);
		intent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
		intent.putExtra("DEVICE_UUID", mDeviceUUID);
		intent.putExtra(MODE_ID, 0);
		intent.putExtra(MODE_ACTION, (int) currentModeState[0]);
		intent.putExtra(MODE_TIME_HH, (int) currentModeState[1]);
		intent.putExtra(MODE_TIME_MM, (int) currentModeState[2]);
		startActivity(intent);
		  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Slot 1, bytes 3 to 5.
	 */
	public void energySaverClick(View v) {
		if (currentModeState == null) {
			return;
		}
		Intent intent = new Intent(this, MiModeActionActivity.class);
		if (!isFirstMonoBulb()) {
			intent = new Intent( this, MiModeColorActionActivity.class);
		}
		intent.putExtra("DEVICE_NAME", mDeviceName);
		intent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
		intent.putExtra("DEVICE_UUID", mDeviceUUID);
		intent.putExtra(MODE_ID, 1);
		intent.putExtra(MODE_ACTION, (int) currentModeState[3]);
		intent.putExtra(MODE_TIME_HH, (int) currentModeState[4]);
		intent.putExtra(MODE_TIME_MM, (int) currentModeState[5]);
		startActivity(intent);
		  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Slot 2, bytes 6 to 8.
	 */
	public void voiceAlertClick(View v) {
		if (currentModeState == null) {
			return;
		}
		Intent intent = new Intent(this, MiModeActionActivity.class);
		if (!isFirstMonoBulb()) {
			intent = new Intent( this, MiModeColorActionActivity.class);
		}
		intent.putExtra("DEVICE_NAME", mDeviceName);
		intent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
		intent.putExtra("DEVICE_UUID", mDeviceUUID);
		intent.putExtra(MODE_ID, 2);
		intent.putExtra(MODE_ACTION, (int) currentModeState[6]);
		intent.putExtra(MODE_TIME_HH, (int) currentModeState[7]);
		intent.putExtra(MODE_TIME_MM, (int) currentModeState[8]);
		startActivity(intent);
		  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Slot 3, bytes 9 to 11.
	 */
	public void sleepModeClick(View v) {
		if (currentModeState == null) {
			return;
		}
		Intent intent = new Intent(this, MiModeActionActivity.class);
		if (!isFirstMonoBulb()) {
			intent = new Intent( this, MiModeColorActionActivity.class);
		}
		intent.putExtra("DEVICE_NAME", mDeviceName);
		intent.putExtra("DEVICE_ADDRESS", mDeviceAddress);
		intent.putExtra("DEVICE_UUID", mDeviceUUID);
		intent.putExtra(MODE_ID, 3);
		intent.putExtra(MODE_ACTION, (int) currentModeState[9]);
		intent.putExtra(MODE_TIME_HH, (int) currentModeState[10]);
		intent.putExtra(MODE_TIME_MM, (int) currentModeState[11]);
		startActivity(intent);
		  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * The dialog starts with the current name; OK sends the edited text to the device, and Cancel
	 * changes nothing.
	 */
	public void renameClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mode_rename_alert));

		// Set up the input
		final EditText input = new EditText(this);
		// Specify the type of input expected
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setText(mDeviceName);
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton(getString(R.string.alert_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG,
								"Playbulb Name : "
										+ input.getText().toString());
						sendRenameAction(input.getText().toString());
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();
	}

	/**
	 * Sends the name as UTF-8 bytes to the name characteristic; the shown text changes only when a
	 * name reply arrives.
	 */
	private void sendRenameAction(String nameString) {
		byte[] data;
		try {
			data = nameString.getBytes("UTF-8");
			mBluetoothLeService.writeCharacteristicWithUUID(DEVICE_CHAR_NAME,
					data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes command byte 1 to the audio characteristic; pairing and reset below send 2 and 3. The
	 * write result is only logged.
	 */
	public void connectClick(View v) {
		byte[] data = { 0x01 };
		if (mBluetoothLeService
				.writeCharacteristicWithUUID(DEVICE_CHAR_AUDIO, data)) {
			Log.d(TAG, "Success to set connect");
		} else {
			Log.d(TAG, "Failed to set connect");
		}
	}

	public void enterPairingClick(View v) {
		byte[] data = { 0x02 };
		if (mBluetoothLeService
				.writeCharacteristicWithUUID(DEVICE_CHAR_AUDIO, data)) {
			Log.d(TAG, "Success to set connect");
		} else {
			Log.d(TAG, "Failed to set connect");
		}
	}
	
	public void factoryResetClick(View v) {
		byte[] data = { 0x03 };
		if (mBluetoothLeService
				.writeCharacteristicWithUUID(DEVICE_CHAR_AUDIO, data)) {
			Log.d(TAG, "Success to set connect");
		} else {
			Log.d(TAG, "Failed to set connect");
		}
	}

	/**
	 * The name is read only when the service knows exactly one device.
	 */
	private void setTitleName() {

		if (mBluetoothLeService.getAllDevices().size() == 1) {
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_NAME);
		}

	}

	/**
	 * The first connected device's service UUID is looked up, unless exactly one specified device
	 * is connected, whose UUID then decides.
	 */
	public boolean isFirstMonoBulb() {

		String addressInString_previous = null;
		String foundServiceUUID_previous = null;
		String addressInString = null;
		String foundServiceUUID = null; // service_id

		// get First Device
		addressInString = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();

		if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
			addressInString_previous = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
		}

		foundServiceUUID = mBluetoothLeService.getDeviceUUIDFromAddress(addressInString);
		int index = 0;
		// Keeps the last matching index; no match leaves 0, so unknown devices count as mono.
		for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
			if (MiMainActivity.SERVICE_ID_ARR[i].equals(foundServiceUUID)) {
				index = i;
			}
		}

		// Index 0 counts as mono; for example, a UUID matching entry 2 gives false.
		boolean isFirstMonoBulb = index <= 0; // is Mono or Multi > 0 MultiBulb
		
		if (addressInString_previous != null) {
			foundServiceUUID_previous = mBluetoothLeService.getDeviceUUIDFromAddress(addressInString_previous);
			int index_previous = 0;
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(foundServiceUUID_previous)) {
					index_previous = i;
				}
			}			
			isFirstMonoBulb = index_previous <= 0;
		}
		return isFirstMonoBulb;
	}

	/**
	 * Hours 0 to 23 in, text out in the system's clock style: (13, 5) gives "13:05" on a 24-hour
	 * clock and "01:05 pm" otherwise; hour 0 becomes "12:… am" and hour 12 stays "12:… pm".
	 */
	public String timeFormatter(int hour, int minute) {
		
		boolean is24h = DateFormat.is24HourFormat(this);
		
		String ampmString = "";
		String minuteString = timeDigitFormat(minute);
		String hourString = "";
		
		if (!is24h) {
			ampmString = "am";

			if (hour >= 12) {
				ampmString = "pm";
				if (hour != 12) {
					hour = hour - 12;
				}
			}else if (hour == 0) {
				hour = 12;
			}
			hourString = timeDigitFormat(hour);
		} else {
			hourString = timeDigitFormat(hour);
		}

		if (is24h) {
			return hourString + ":" + minuteString;
		} else {
			return hourString + ":" + minuteString + " " + ampmString;
		}
	}

	/**
	 * Pads values below 10 with a leading zero, so 7 gives "07" and 30 stays "30".
	 */
	private String timeDigitFormat( int digitInt){
		String dString = digitInt + "";
		if (digitInt < 10) {
			dString = 0 + "" + digitInt;
		}
		return dString;
	}
	
	/**
	 * Stores the mute mode followed by a two-digit hour and minute under the key of the slot id
	 * plus the device address. For example, 1, 7 and 30 give "10730". The loader reads fixed
	 * offsets, so muteMode must be a single character.
	 */
	private void saveCurrentSetValue(int _id, int muteMode, int hh, int mm, int hh2, int mm2)
	{
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String value = muteMode + timeDigitFormat(hh) + timeDigitFormat(mm);
		if (hh2 != -1 && mm2 != -1) {
			// With a second time the value grows, and the second minute is added unpadded: 1, 7,
			// 30, 8, 15 give "107300815".
			value = muteMode + timeDigitFormat(hh) + timeDigitFormat(mm) + timeDigitFormat(hh2) + mm2;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(_id + mDeviceAddress, value);
		editor.commit();
	}
	
	/**
	 * Returns null for a missing or empty key. A value of up to five characters gives {muteMode,
	 * hour, minute}, for example "10730" gives {"1","07","30"}.
	 */
	private String[] loadPreviousSetValue(int _id)
	{
		if (!checkPreviousSetValue(_id)) {
			return null;
		}
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String value = prefs.getString(_id + mDeviceAddress, "");

	    if (value.equals("")) {
			return null;
		}
	    Log.d("TTTT", value);
	    String muteMode = value.substring(0, 1);
	    String hh = value.substring(1, 3);
	    String mm = value.substring(3);
	    
	    String[] returnStringArr = {muteMode, hh, mm};

	    // Longer values give five parts cut at characters 0, 1–3, 3–5, 5–7 and 7 onward:
	    // "107300815" gives {"1","07","30","08","15"}. Positions 1 and 2 still hold the first hour
	    // and minute, which reloadModeStatus reads.
	    if (value.length() > 5) {
			String hh2 = value.substring(3, 5);
			String mm2 = value.substring(5, 7);
			String mute = value.substring(7);
		    String[] returnStringArr2 = {muteMode, hh, hh2, mm2, mute};
		    
		    return returnStringArr2;
		}
	    
	    return returnStringArr;
	}
	
	/**
	 * A key counts as set only when its value is a non-empty string.
	 */
	private boolean checkPreviousSetValue(int _id)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String value = prefs.getString(_id + mDeviceAddress, "");
	    if (value.equals("")) {
			return false;
		}
		return true;
	}
	
}

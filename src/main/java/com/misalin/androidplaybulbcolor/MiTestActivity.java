/*
 * Drives a test screen for a Bluetooth LE device. It binds BluetoothLeService, has it connect to
 * the address and UUID passed in the launching Intent, and follows GATT state through broadcasts
 * registered in onResume and unregistered in onPause. When services are discovered it reads "2a39"
 * and turns on notification for "2a37"; incoming data goes to the displayData overloads, which
 * fill EditText fields and update brightLevel. Button handlers parse numeric fields into byte
 * arrays written to characteristics by short UUID string. While resumed, a Handler loop refreshes
 * the time fields each second, and the shake Switch controls an accelerometer listener.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiTestActivity extends Activity{

	private final static String TAG = "MiTestActivity";

	/**
	 * Intent extra keys the launching activity fills; onCreate reads all three, and a missing
	 * extra leaves the matching field null.
	 */
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static final String EXTRAS_DEVICE_UUID = "DEVICE_UUID";

	private TextView mConnectionState;
	private String mDeviceName;
	private String mDeviceAddress;
	private String mDeviceUUID;

	/**
	 * Set in onServiceConnected and cleared on service disconnect or destroy; the click handlers
	 * call it without a null check, so they rely on the service being bound.
	 */
	private BluetoothLeService mBluetoothLeService;

	/**
	 * Mirrors the last connect or disconnect broadcast and decides which of the connect and
	 * disconnect menu items onCreateOptionsMenu shows.
	 */
	private boolean mConnected = false;

	/**
	 * Replaced on each startAutoTimeScan; stopAutoTimeScan cancels only the runnable currently
	 * held in startRunCode on this handler.
	 */
	Handler msHandler;

	Runnable startRunCode;

	Sensor accelerometerSensor;
	SensorManager sensorManager;
	boolean accelerometerPresent;
	
	/**
	 * Upper bound on automatic reconnects after a disconnect broadcast; at 0 the first disconnect
	 * goes straight to an alert.
	 */
	int maxTryConnectionCount = 0;
	/**
	 * Reset to 0 on each connect broadcast, so the bound applies to a run of consecutive
	 * disconnects rather than to the whole session.
	 */
	int tryConnectionCount;

	/**
	 * Last brightness byte decoded in displayData, read unsigned so it lies in 0..255.
	 */
	int brightLevel;

	/**
	 * Becomes true at the first connect broadcast and never goes back; it picks which alert is
	 * shown once reconnect attempts run out.
	 */
	boolean haveFirstConnect;
	
	/**
	 * Accepts what Integer.parseInt accepts, the form the fields are read in, so "1.5" or "1e2"
	 * is refused; a null argument throws NullPointerException instead of returning false.
	 */
	public static boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Walks the view tree depth first: each child has its listeners and drawable callbacks cleared
	 * and child groups are recursed into before this group's own children are removed, so removal
	 * happens from the leaves upward.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup) {
		int nrOfChildren = viewGroup.getChildCount();
		for (int i = 0; i < nrOfChildren; i++) {
			View view = viewGroup.getChildAt(i);
			unbindViewReferences(view);
			if (view instanceof ViewGroup)
				unbindViewGroupReferences((ViewGroup) view);
		}
		try {
			viewGroup.removeAllViews();
		} catch (Throwable mayHappen) {
			// AdapterViews, ListViews and potentially other ViewGroups don't
			// support the removeAllViews operation
		}
		Log.d("unbind", "Destroying view group");
	}

	/**
	 * Clears each listener in its own try so a view that rejects one setter still has the rest
	 * cleared, then detaches drawable callbacks so the drawables no longer refer back to the view.
	 */
	private static void unbindViewReferences(View view) {

		// Set every listener to null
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

		// Detach the background drawable
		Drawable d = view.getBackground();
		if (d != null)
			d.setCallback(null);

		// An ImageView also holds a foreground drawable, so its callback is cleared and both
		// drawables are dropped from the view.
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			d = imageView.getDrawable();
			if (d != null)
				d.setCallback(null);
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}

		Log.d("unbind", "Destroying view");
	}

	/**
	 * Resets the counters and reads the device extras, then binds the service; the connect request
	 * is made later in onServiceConnected, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mi_test2);

		brightLevel = 0;
		
		tryConnectionCount = 0;
		
		haveFirstConnect = false;

		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME);
		mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);
		mDeviceUUID = intent.getStringExtra(EXTRAS_DEVICE_UUID);

		mConnectionState = (TextView) findViewById(R.id.text_connect_status);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected
		// runs.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setTitle(mDeviceName);
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), BluetoothLeService.BROADCAST_PERMISSION, null);
		// The service may not be bound yet on the first resume, in which case onServiceConnected
		// makes the connect request; on later resumes the bound service is asked to connect again.
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(mDeviceAddress,
					mDeviceUUID, MiDetailActivity.notifyUUIDs);
			Log.d(TAG, "Connect request result=" + result);
		}
		// Clears the stored startDelay and restarts the one-second time refresh that onPause
		// stopped.
		startFirstTimeScan();
		// A switch restored checked (after a rotation, say) needs the sensor lookup shakeClick does.
		if (checkShakeSwitchStatus())
		{
			shakeClick(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registerReceiver in onResume, so GATT broadcasts sent while paused are
		// not seen here.
		unregisterReceiver(mGattUpdateReceiver);
		stopAutoTimeScan();
		if (checkShakeSwitchStatus())
		{
			stopAccelerometer();
		}
	}

	@Override
	protected void onDestroy() {
		// The accelerometer listener is removed only if the switch is still checked, matching the
		// condition under which onResume registered it.
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		if (checkShakeSwitchStatus())
		{
			stopAccelerometer();
		}
		// Requires a view with id base in the layout; a null result would make the traversal
		// throw.
		unbindViewGroupReferences((ViewGroup)findViewById(R.id.base));
		stopAutoTimeScan();
		Log.d(TAG, "On Destroy");
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gatt_services, menu);
		if (mConnected) {
			menu.findItem(R.id.menu_connect).setVisible(false);
			menu.findItem(R.id.menu_disconnect).setVisible(true);
		} else {
			menu.findItem(R.id.menu_connect).setVisible(true);
			menu.findItem(R.id.menu_disconnect).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Connect and disconnect go straight to the service, so these items need it bound; the
		// resulting state comes back as a broadcast, not as a return value.
		switch (item.getItemId()) {
		case R.id.menu_connect:
			mBluetoothLeService.connect(mDeviceAddress, mDeviceUUID,
					MiDetailActivity.notifyUUIDs);
			return true;
		case R.id.menu_disconnect:
			mBluetoothLeService.disconnect();
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Connects as soon as the binding is delivered, which may be after onResume has already run
	 * with a null service.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Connect to the device once the service is bound.
			mBluetoothLeService.connect(mDeviceAddress, mDeviceUUID,
					MiDetailActivity.notifyUUIDs);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Posts to the UI thread so it can be called from any thread; the argument is a string
	 * resource id, not text.
	 */
	private void updateConnectionState(final int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mConnectionState.setText(resourceId);
			}
		});
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}

	/**
	 * Connect resets the retry counter and marks the first connect. Disconnect retries until
	 * maxTryConnectionCount and then shows one of two alerts. Service discovery triggers
	 * initAfterConnected, and data goes to a displayData overload.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d(TAG, "TTTT" + action);
			if (BluetoothDeviceGatt.ACTION_GATT_CONNECTED.equals(action)) {
				mConnected = true;
				updateConnectionState(R.string.connected);
				invalidateOptionsMenu();
				tryConnectionCount = 0;
				haveFirstConnect = true;
			} else if (BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				mConnected = false;
				updateConnectionState(R.string.disconnected);
				invalidateOptionsMenu();
				// With maxTryConnectionCount at 2, two disconnects in a row each reconnect (count
				// becomes 1, then 2); the third finds 2 < 2 false and shows an alert.
				if (tryConnectionCount < maxTryConnectionCount)
				{
					tryConnectionCount++;
					Log.d(TAG, "TTTT Reconnect");
					mBluetoothLeService.connect(mDeviceAddress, mDeviceUUID,
							MiDetailActivity.notifyUUIDs);
				}
				else
				{
					// haveFirstConnect tells a dropped connection apart from a device that never
					// connected at all.
					if (haveFirstConnect)
					{
						showDisconnectAlert();
					}
					else
					{
						showCanNotInitConnectAlert();
					}
				}
			} else if (BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				initAfterConnected();
			} else if (BluetoothDeviceGatt.ACTION_DATA_AVAILABLE.equals(action)) {
				// Broadcasts that carry a UUID extra use the raw-bytes overload; others fall back
				// to the string form, whose first four characters are compared with a UUID.
				if (intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID) != null) {
					displayData(
							intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID),
							intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE),
							intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_TEST));
				} else {
					displayData(intent
							.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA));
				}
			} else {
				Log.d(TAG, "AAAA: " + intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA));
			}
		}
	};

	/**
	 * Returns RESULT_OK with an empty Intent; overridePendingTransition follows finish so the
	 * given animations replace the default exit transition.
	 */
	public void backClick(View view) {
		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
		/* Animated transition back */
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		backClick(null);
	}

	/**
	 * Sends the two-byte payload [type, value] to "2a39", and a non-integer field aborts without a
	 * message. Each int is narrowed by the byte cast, so 200 is sent as 0xC8 and 300 as 0x2C.
	 */
	public void brightClick(View view) {

		final byte[] temp2;
		EditText field_bright_type = (EditText) findViewById(R.id.field_bright_type);
		EditText field_bright_value = (EditText) findViewById(R.id.field_bright_value);

		if (isNumeric(field_bright_type.getText().toString())
				&& isNumeric(field_bright_value.getText().toString())) {
			temp2 = new byte[] { (byte) Integer.parseInt(field_bright_type.getText()
					.toString()),
					(byte) Integer.parseInt(field_bright_value.getText()
							.toString()) };
		} else {
			return;
		}
		mBluetoothLeService.writeCharacteristicWithUUID(
				"2a39", temp2);
	}

	/**
	 * Single-byte variant that writes the narrowed value of the field to "fffd"; 256, for example,
	 * is sent as 0x00.
	 */
	public void csrClick(View view) {
		final byte[] temp2;
		EditText field_csr_type = (EditText) findViewById(R.id.field_csr_type);

		if (isNumeric(field_csr_type.getText().toString())) {
			temp2 = new byte[] { (byte) Integer.parseInt(field_csr_type.getText()
					.toString()) };
		} else {
			return;
		}
		mBluetoothLeService.writeCharacteristicWithUUID(
				"fffd", temp2);
	}

	/**
	 * Requires all eight fields to parse, then writes the eight-byte payload {mode, action, hh,
	 * mm, 0, act hh, act mm, 0} to "fffe". For example, mode 1, action 2, 07:30 and 08:15 give 01
	 * 02 07 1E 00 08 0F 00.
	 */
	public void timeClick(View view) {
		EditText field_time_hh = (EditText) findViewById(R.id.field_time_hh);
		EditText field_time_mm = (EditText) findViewById(R.id.field_time_mm);
		EditText field_time_ss = (EditText) findViewById(R.id.field_time_ss);

		EditText field_timeact_hh = (EditText) findViewById(R.id.field_timeact_hh);
		EditText field_timeact_mm = (EditText) findViewById(R.id.field_timeact_mm);
		EditText field_timeact_ss = (EditText) findViewById(R.id.field_timeact_ss);

		EditText field_time_mode = (EditText) findViewById(R.id.field_time_mode);
		EditText field_time_action = (EditText) findViewById(R.id.field_time_action);

		if (isNumeric(field_time_hh.getText().toString())
				&& isNumeric(field_time_mm.getText().toString())
				&& isNumeric(field_time_ss.getText().toString())
				&& isNumeric(field_timeact_hh.getText().toString())
				&& isNumeric(field_timeact_mm.getText().toString())
				&& isNumeric(field_timeact_ss.getText().toString())
				&& isNumeric(field_time_mode.getText().toString())
				&& isNumeric(field_time_action.getText().toString())) {
			Log.d(TAG,
					"Success to set time M: "
							+ field_time_mode.getText().toString()
							+ " A: "
							+ field_time_action.getText().toString()
							+ " hhmmss: "
							+ field_time_hh.getText().toString()
							+ field_time_mm.getText().toString()
							+ field_time_ss.getText().toString()
							+ " Act hhmmss: "
							+ field_timeact_hh.getText().toString()
							+ field_timeact_mm.getText().toString()
							+ field_timeact_ss.getText().toString());

			byte m = (byte) Integer.parseInt(field_time_mode.getText()
					.toString());
			byte a = (byte) Integer.parseInt(field_time_action.getText()
					.toString());
			byte hh = (byte) Integer.parseInt(field_time_hh.getText()
					.toString());
			byte mm = (byte) Integer.parseInt(field_time_mm.getText()
					.toString());
			byte ss = (byte) Integer.parseInt(field_time_ss.getText()
					.toString());
			byte hh2 = (byte) Integer.parseInt(field_timeact_hh.getText()
					.toString());
			byte mm2 = (byte) Integer.parseInt(field_timeact_mm.getText()
					.toString());
			byte ss2 = (byte) Integer.parseInt(field_timeact_ss.getText()
					.toString());

			byte temp2[] = { m, a, hh, mm, 0, hh2, mm2, 0 }; // 8 byte

			StringBuilder sb = new StringBuilder(temp2.length);

			// %02X prints a byte as two hex digits even when negative, so (byte) 200 logs as C8
			// and the eight bytes take 24 characters with spaces.
			for (byte b : temp2)
				sb.append(String.format("%02X ", b));

			Log.d(TAG, "Input byte : " + sb.toString());

			Log.d(TAG,
					"Success to set time 2 M: " + m + " A: " + a + " hhmmss: "
							+ hh + mm
							+ "0 Act hhmmss: " + hh2 + mm2 + "0 Byte Length : " + temp2.length);

			if (mBluetoothLeService.writeCharacteristicWithUUID(
					"fffe", temp2)) {
				Log.d(TAG, "Success to set time");
			} else {
				Log.d(TAG, "Failed to set time 2");
			}

		} else {
			Log.d(TAG, "Failed to set time 1");
			return;
		}
	}

	/**
	 * Overwrites the action-time fields with 0 and the action field with 4 before validating, then
	 * sends {mode, 4, hh, mm, 0, 0, 0, 0} to "fffe". The changed fields stay in the UI and feed
	 * later timeClick calls.
	 */
	public void disableClick(View view) {
		EditText field_time_hh = (EditText) findViewById(R.id.field_time_hh);
		EditText field_time_mm = (EditText) findViewById(R.id.field_time_mm);
		EditText field_time_ss = (EditText) findViewById(R.id.field_time_ss);

		EditText field_timeact_hh = (EditText) findViewById(R.id.field_timeact_hh);
		EditText field_timeact_mm = (EditText) findViewById(R.id.field_timeact_mm);
		EditText field_timeact_ss = (EditText) findViewById(R.id.field_timeact_ss);

		EditText field_time_mode = (EditText) findViewById(R.id.field_time_mode);
		EditText field_time_action = (EditText) findViewById(R.id.field_time_action);

		field_timeact_hh.setText("0", TextView.BufferType.EDITABLE);
		field_timeact_mm.setText("0", TextView.BufferType.EDITABLE);
		field_timeact_ss.setText("0", TextView.BufferType.EDITABLE);

		field_time_action.setText("4", TextView.BufferType.EDITABLE);

		if (isNumeric(field_time_hh.getText().toString())
				&& isNumeric(field_time_mm.getText().toString())
				&& isNumeric(field_time_ss.getText().toString())
				&& isNumeric(field_time_mode.getText().toString())
				&& isNumeric(field_time_action.getText().toString())) {

			byte m = (byte) Integer.parseInt(field_time_mode.getText()
					.toString());
			byte a = (byte) Integer.parseInt(field_time_action.getText()
					.toString());
			byte hh = (byte) Integer.parseInt(field_time_hh.getText()
					.toString());
			byte mm = (byte) Integer.parseInt(field_time_mm.getText()
					.toString());
			byte ss = (byte) Integer.parseInt(field_time_ss.getText()
					.toString());
			byte hh2 = (byte) Integer.parseInt(field_timeact_hh.getText()
					.toString());
			byte mm2 = (byte) Integer.parseInt(field_timeact_mm.getText()
					.toString());
			byte ss2 = (byte) Integer.parseInt(field_timeact_ss.getText()
					.toString());

			byte temp2[] = { m, a, hh, mm, 0, 0, 0, 0 };

			StringBuilder sb = new StringBuilder(temp2.length);

			for (byte b : temp2)
				sb.append(String.format("%02X ", b));

			Log.d(TAG, "Input byte : " + sb.toString());

			mBluetoothLeService.writeCharacteristicWithUUID(
					"fffe", temp2);

		} else {
			return;
		}
	}

	/**
	 * The value read comes back later as an ACTION_DATA_AVAILABLE broadcast handled by
	 * displayData, not from this call.
	 */
	public void readClick(View view) {
		mBluetoothLeService
				.readCharacteristicWithUUID("fffe");
	}

	/**
	 * Sends the field text as UTF-8 bytes to "ffff", and an empty field sends nothing; when data
	 * for "ffff" arrives, displayData copies this field into mDeviceName and the title.
	 */
	public void sendNameClick(View view) {
		EditText field_ble_name = (EditText) findViewById(R.id.field_ble_name);
		byte[] nameByte;
		if(field_ble_name.getText().length() == 0)
		{
			return;
		}
		else
		{
			try {
				nameByte = field_ble_name.getText().toString().getBytes("UTF-8");
				mBluetoothLeService.writeCharacteristicWithUUID("ffff", nameByte);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs only whether the request was issued; notified values arrive later through
	 * mGattUpdateReceiver.
	 */
	public void notifyOnClick(View view) {
		if (mBluetoothLeService
				.notifyOnCharacteristicWithUUID("2a37")) {
			Log.d(TAG, "Success to set notify");
		} else {
			Log.d(TAG, "Failed to set notify");
		}
	}

	public void notifyOffClick(View view) {
		mBluetoothLeService
				.notifyOffCharacteristicWithUUID("2a37");
	}

	/**
	 * Builds a self-rescheduling loop in which the runnable refreshes the time fields and posts
	 * itself again after 1000 ms. It keeps running about once a second until stopAutoTimeScan
	 * removes it. When startDelay is empty, "1000" is stored there.
	 */
	private void startAutoTimeScan() {

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String str = sharedPref.getString("startDelay", "");

		long delayTime = 1000;

		// Created in onResume on the main thread, so the posted runnable runs there and may update
		// views.
		msHandler = new Handler();
		startRunCode = new Runnable() {
			@Override
			public void run() {

				updateTime();

				msHandler.postDelayed(startRunCode, 1000);
			}
		};

		if (str.equals("")) // No delay value on record
		{
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("startDelay", "" + delayTime);
			editor.commit();
		}

		if (startRunCode != null)
			msHandler.postDelayed(startRunCode, 1000);
	}

	/**
	 * Removes pending posts of the current runnable; each start builds a new Handler and Runnable,
	 * so only the latest pair is cancelled.
	 */
	private void stopAutoTimeScan() {
		// if the time scan has started
		if (msHandler != null) {
			if (startRunCode != null) // there is a queued runnable
			{
				msHandler.removeCallbacks(startRunCode);
			}
		}
	}

	/**
	 * Formats the current time as HHmmss in the default time zone; 14:05:09 gives "140509", split
	 * into "14", "05" and "09".
	 */
	private void updateTime() {
		EditText field_time_hh = (EditText) findViewById(R.id.field_time_hh);
		EditText field_time_mm = (EditText) findViewById(R.id.field_time_mm);
		EditText field_time_ss = (EditText) findViewById(R.id.field_time_ss);

		String currentTime;
		SimpleDateFormat sdf;

		sdf = new SimpleDateFormat("HHmmss");
		currentTime = sdf.format(new Date());

		field_time_hh.setText(currentTime.substring(0, 2),
				TextView.BufferType.EDITABLE);
		field_time_mm.setText(currentTime.substring(2, 4),
				TextView.BufferType.EDITABLE);
		field_time_ss.setText(currentTime.substring(4),
				TextView.BufferType.EDITABLE);
	}

	/**
	 * Empties startDelay so that startAutoTimeScan finds no value and stores its default again.
	 */
	private void startFirstTimeScan() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("startDelay", "");
		editor.commit();

		startAutoTimeScan();
	}

	/**
	 * Runs on service discovery; the read result and later notifications come back as data
	 * broadcasts and land in displayData.
	 */
	private void initAfterConnected() {

		mBluetoothLeService
				.readCharacteristicWithUUID("2a39");
		mBluetoothLeService
				.notifyOnCharacteristicWithUUID("2a37");
	}

	/**
	 * Data starting with "2a37" has its remainder shown in the notify field, and every non-null
	 * string is also shown whole in the read field. Input shorter than four characters makes
	 * substring(0, 4) throw.
	 */
	private void displayData(String data) {
		if (data != null) {
			if (data.substring(0, 4).equals("2a37")) {
				EditText field_bright_notify = (EditText) findViewById(R.id.field_bright_notify);
				field_bright_notify.setText(data.substring(4));
			}
			EditText field_mode_read = (EditText) findViewById(R.id.field_mode_read);
			field_mode_read.setText(data);
		}
	}

	/**
	 * Dispatches on the short UUID string; uuid must be non-null, which the receiver checks, and
	 * data must be non-null for the two brightness branches.
	 */
	private void displayData(String uuid, byte[] data, String decode) {

		if (decode != null) {
			EditText field_mode_read = (EditText) findViewById(R.id.field_mode_read);
			field_mode_read.setText(decode);
		}
		
		if (uuid.equals("2a37"))
		{
			// Masking with 0xFF reads the first byte unsigned, so 0xFF gives 255 instead of -1.
			brightLevel = (int)data[0] & 0xFF;
			EditText field_bright_notify = (EditText) findViewById(R.id.field_bright_notify);
			StringBuilder sb = new StringBuilder(data.length);

			for (byte b : data)
				sb.append(String.format("%02X ", b));
			field_bright_notify.setText(sb.toString() + " BL : " + brightLevel);
		}

		if (uuid.equals("2a39"))
		{
			// Masked as in the 2a37 branch, so a byte 0xC8 gives 200. Requires data to hold at
			// least two bytes.
			brightLevel = (int)data[1] & 0xFF;
			EditText field_bright_notify = (EditText) findViewById(R.id.field_bright_notify);
			StringBuilder sb = new StringBuilder(data.length);

			for (byte b : data)
				sb.append(String.format("%02X ", b));

			field_bright_notify.setText(sb.toString() + " BL : " + brightLevel);
		}

		// Does not decode data; the title comes from the name field, which holds what
		// sendNameClick last sent unless it has been edited since.
		if (uuid.equals("ffff"))
		{
			EditText field_ble_name = (EditText) findViewById(R.id.field_ble_name);
			mDeviceName = field_ble_name.getText().toString();
			getActionBar().setTitle(mDeviceName);
		}
	}
	
	/**
	 * Pressing OK calls backClick, which closes this screen with RESULT_OK.
	 */
	public void showDisconnectAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setMessage("Device Disconnected");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						backClick(null);
					}
				});

		builder.show();
	}
	
	public void showCanNotInitConnectAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setMessage("Device cannot connect");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						backClick(null);
					}
				});

		builder.show();
	}
	
	/**
	 * Looks up the first accelerometer once and caches the manager and sensor, then registers or
	 * unregisters the listener to match the switch. It is called from the switch with a view and
	 * from onResume with null; the view argument is not read.
	 */
	public void shakeClick(View view)
	{
		Log.d(TAG, "Shake Click");
		if (sensorManager == null || accelerometerSensor == null)
		{
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			
			if (sensors.size() > 0) {
				accelerometerPresent = true;
				accelerometerSensor = sensors.get(0);
				
				String sensorInfo = "Name: " + accelerometerSensor.getName() + 
						"\nVersion: " + accelerometerSensor.getVersion() +
						"\nVendor: " + accelerometerSensor.getVendor() +
						"\nType: " + accelerometerSensor.getType() + 
						"\nMax: " + accelerometerSensor.getMaximumRange() +
						"\nResolution: " + accelerometerSensor.getResolution() +
						"\nPower: " + accelerometerSensor.getPower() + 
						"\nClass: " + accelerometerSensor.getClass().toString(); 
				
				Log.d(TAG, "Accelerometer Hardware Info : " + sensorInfo);
			} else {
				accelerometerPresent = false;
			}
		}
		if (checkShakeSwitchStatus())
		{
			resumeAccelerometer();
		}
		else
		{
			stopAccelerometer();
		}
	}
	
	/**
	 * Registers at SENSOR_DELAY_NORMAL; the listener stays registered until stopAccelerometer is
	 * called.
	 */
	private void resumeAccelerometer() {
		sensorManager.registerListener(
				accelerometerListener,
				accelerometerSensor,
				SensorManager.SENSOR_DELAY_NORMAL);	
		Log.d(TAG, "Register accelerometerListener");
     
    }

    /**
     * Requires sensorManager to have been set by an earlier shakeClick call.
     */
    private void stopAccelerometer() {
    	sensorManager.unregisterListener(accelerometerListener);
    	Log.d(TAG, "Unregister accelerometerListener");
    }
    
    /**
     * Reads the three axis values in m/s² and counts an axis as tilted when its magnitude exceeds
     * 1.08.
     */
    private SensorEventListener accelerometerListener=new SensorEventListener()
    {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
   
        @Override
        public void onSensorChanged(SensorEvent event) {
        	
        	 Log.d(TAG, "Accelerometer Value  X: " + event.values[0] + " Y: " + event.values[1] + " Z: " + event.values[2]);   
        	
        	float x=event.values[0];
            float y=event.values[1];
            float z=event.values[2];
 
            boolean xTilted = x > 1.08F || x < -1.08F;
            boolean yTilted = y > 1.08F || y < -1.08F;

            // Z direction is only evaluated while the device is held level
            if (!xTilted && !yTilted) {
                // With neither x nor y tilted, z is classed as 1 above 1.08, 0 at exactly 1.08 and
                // -1 otherwise; a device lying flat face up, with z near 9.8, gives 1.
                int zDirection = z > 1.08F ? 1 : (z == 1.08F ? 0 : -1);
            }
            
        }
        
    };
    
    /**
     * Requires switch_Shake in the layout; onResume, onPause and onDestroy use it to decide
     * whether the accelerometer listener should be registered.
     */
    private boolean checkShakeSwitchStatus() {
		Switch switch_shake = (Switch) findViewById(R.id.switch_Shake);
		if (switch_shake.isChecked()) {
			return true;
		} else {
			return false;
		}
	}
}

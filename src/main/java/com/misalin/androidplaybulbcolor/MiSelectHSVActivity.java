/*
 * Drives the control screen for the connected bulbs. It binds to BluetoothLeService, asks it to
 * read, write and notify characteristics, and takes every result back through mGattUpdateReceiver
 * into displayData. displayData loads the bulb's state into the color wheel, value slider, white
 * bar and switches, and starts a chain of one-shot reads. User input from those controls, the
 * preset buttons, the shake sensor and the flash, candle and aroma buttons lands in the shared
 * fields selectedColor, selectedWhiteColor and brightLevel. updateHexValue and the effect methods
 * turn these fields into per-device byte payloads. Alarm-clock notifications from the bulbs also
 * step the music stream volume and drive the player service. Nothing is written until the service
 * is bound and isInitCompleted has been set by the first brightness or color read.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Handles both the wheel's and the slider's color callbacks. The real handlers are the anonymous
 * listeners that onCreate installs; the interface method here only logs.
 */
public class MiSelectHSVActivity extends Activity implements HSVSeekBar.OnColorSelectedListener, HSVColorWheel.OnColorSelectedListener {
	private final static String TAG = MiSelectHSVActivity.class.getSimpleName();
	/**
	 * Short characteristic UUID strings. They are passed to the service's read, write and notify
	 * calls, and displayData compares each against the uuid extra of a data broadcast to choose
	 * its branch.
	 */
	public static final String DEVICE_CHAR_NAME = "ffff";
	public static final String DEVICE_CHAR_SET_COLOR = "fffc";
	public static final String DEVICE_CHAR_SET_BRIGHT = "2a39";
	public static final String DEVICE_CHAR_FIRMWARE = "2a26";
	public static final String DEVICE_CHAR_CALL_STATUS = "fffa";
	public static final String DEVICE_CHAR_FLASH = "fffb";
	public static final String DEVICE_CHAR_CHECK = "fff7";
	public static final String DEVICE_CHAR_SECURITY = "fff9";
	public static final String DEVICE_CHAR_BATT_LEVEL = "2a19";
	public static final String DEVICE_CHAR_BRIGHT_NOTIFY = "2a37";
	public static final String DEVICE_CHAR_AUDIO = "fffd";
	public static final String DEVICE_CHAR_MODE = "fffe";
	public static final String DEVICE_BTL505 = "FF0B";
	public static final String DEVICE_CHAR_MISTE = "fff5";
	public static final String DEVICE_CHAR_AROMA_LEVEL = "fff6";
	public static final String DEVICE_CHAR_SUN = "ffee";
	public static final String DEVICE_CHAR_SPHERE_READ_ALL_EFFECT_MODE = "fff1";
	public static final String DEVICE_CHAR_SPHERE_WRITE_EFFECT = "fff3";
	public static final String DEVICE_CHAR_SPHERE_READ_EFFECT = "fff2";
	public static final String[] notifyUUIDs = {"2a37"};
	/**
	 * Set when the current device first sends data to displayData. That first packet starts a
	 * single name read or flash read, and later packets skip this step.
	 */
	private boolean isInitLoadName = false;
	/**
	 * Stays false until displayData handles the first DEVICE_CHAR_SET_BRIGHT or
	 * DEVICE_CHAR_SET_COLOR read. While it is false, updateHexValue, random, the switch listeners,
	 * the shake listener and the tab bar clicks all return early, so no write can go out before
	 * the bulb's own state has been loaded.
	 */
	private boolean isInitCompleted = false;
	/**
	 * When false, the next changeColorUILayoutFromColorInt also moves the value slider, and the
	 * wheel listener writes the color it reports. Many actions clear this flag to force one full
	 * refresh; changeColorUILayoutFromColorInt sets it again.
	 */
	private boolean isInitLoadColor = false;
	/**
	 * Guards the one-time choice between the white and color control groups in
	 * changeColorUILayoutFromColorInt. onResume clears it when the screen returns from the flash
	 * settings screen.
	 */
	private boolean isRealInitLoadColor = false;
	/**
	 * These three one-shot flags keep the read chain flash, then check, then battery from being
	 * requested more than once, even when the triggering data arrives again.
	 */
	private boolean isCalledFlashStatus = false;
	private boolean isCalledPassStatus = false;
	private boolean isCalledBattStatus = false;
	private HSVColorWheel colorWheel;
	private String mDeviceName;
	private String mDeviceAddress;
	private String mDeviceUUID;
	private HSVSeekBar valueSlider;
	private SeekBar whiteBar = null;
	/**
	 * True only while the user drags the white bar. onProgressChanged ignores all other changes,
	 * so a setProgress call made by code never sends a write.
	 */
	private boolean isMoveingSeekBar = false;
	/**
	 * The color saved when the color switch goes off. checkColorSwitchStatus restores it when the
	 * switch goes back on.
	 */
	private int savedSelectedColor;
	/**
	 * The RGB color the wheel shows, always with full alpha. The write paths read its red, green
	 * and blue channels.
	 */
	private int selectedColor;
	/**
	 * A gray ARGB value whose red channel carries the white level, 0..255. updateHexValue, the
	 * effects and tapBarClick3/4 all read Color.red of it.
	 */
	private int selectedWhiteColor;
	private ImageView selectedColorDrawView;
	/**
	 * The result code disconnectCurrentFailedDevice sets before it finishes the screen.
	 */
	public static final int RELOAD_DEVICE_LIST = 689;
	/**
	 * The raw DEVICE_CHAR_FLASH payload from the last read. It stays null until the read arrives,
	 * and flashCustomAction forwards it to MiFlashSetActivity.
	 */
	byte [] flashByte = null;
	/**
	 * initAfterConnected reposts itself every retryTimeDiff ms while the characteristic it needs
	 * has not been found. Only maxRetryCount reposts are allowed: with 1000 ms and 5 that is about
	 * five seconds before the device is dropped. A successful pass resets retryCount to 0.
	 */
	long retryTimeDiff = 1000, maxRetryCount = 5, retryCount = 0;
	/**
	 * Replaced by a new Handler on each retry. onDestroy removes the pending runnable from
	 * whichever handler is current.
	 */
	private Handler autoRetryInitHandler = new Handler();
	private final Runnable autoRetryInitCode = new Runnable()
	{
		@Override
		public void run() {
			initAfterConnected();
		}
	};
	/**
	 * After a passcode mismatch, checkPassValid shows the block overlay and posts
	 * autoBlockInitCode with this 5000 ms delay. onBackPressed then sees the overlay and removes
	 * all devices.
	 */
	long blockTimeDiff = 5000;
	private Handler autoBlockInitHandler = new Handler();
	private final Runnable autoBlockInitCode = new Runnable()
	{
		@Override
		public void run() {
			onBackPressed();
		}
	};
	/**
	 * switch_Mist is looked up only in initAfterConnected, and only when the mist flag holds.
	 * sunswitch is set by swtich_Sun or by the first sun read in displayData.
	 */
	private Switch switch_Mist,sunswitch;
    /**
     * Only the first read of the sun or mist characteristic sets its switch, so later reads cannot
     * undo what the user toggled.
     */
    private boolean isFirstSunRead=true;
    private boolean isFirstMistRead=true;
	/**
	 * Receives the service binder that bindService in onCreate asked for. All device access on
	 * this screen goes through mBluetoothLeService, so initialization continues here rather than
	 * in onCreate.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// If the service cannot set up Bluetooth, finish is requested and an error is logged.
			if (!mBluetoothLeService.initialize()) {
				Log.e("MiSelectHSVActivity", "Unable to initialize Bluetooth");
				finish();
			}
			Log.d("MiSelectHSVActivity", "onServiceConnected : ");
			// The flash button group is chosen before the characteristic checks in
			// initAfterConnected run.
			checkShowHideBulbLayout();
			initAfterConnected();
			// Reads DEVICE_CHAR_SUN one second after connecting, on the main looper. The result
			// comes back through displayData, which sets the sun switch from byte 0.
			Handler handler = new Handler(getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SUN);
					Log.e("MiSelectHSVActivity","run: xxxxxxxxxxxxxx");
				}
			},1000);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// After the service disconnects, handlers that test mBluetoothLeService for null do
			// nothing.
			mBluetoothLeService = null;
		}
	};

	/**
	 * Runs on a click, after the Switch has already toggled. A switch that reads unchecked sends
	 * 0x01 and a checked one sends 0x02, which is the same mapping the first sun read in
	 * displayData uses to set the switch.
	 */
	public void swtich_Sun(View view) {
		sunswitch = (Switch) view;
		byte [] onValue = {0x01};
		byte [] offValue = {0x02};
		if(!sunswitch.isChecked()){
			setCommandActions(DEVICE_CHAR_SUN, onValue);
		} else {
			setCommandActions(DEVICE_CHAR_SUN, offValue);
		}
	}

	/**
	 * Same pattern as swtich_Sun, with 0x03 when unchecked and 0x04 when checked. The first mist
	 * read in displayData marks the switch checked when byte 0 is 4.
	 */
	public void switch_Mist(View view){
		byte [] onValue = {0x03};
		byte [] offValue = {0x04};
		if(!switch_Mist.isChecked()){
			setCommandActions(DEVICE_CHAR_MISTE, onValue);
		} else {
			setCommandActions(DEVICE_CHAR_MISTE, offValue);
		}
	}
/**
 * Writes to one device only. writeCharaWithUUIDAndTargetDevice takes an index into the service's
 * address list, so the target address is looked up in that list. It assumes a first connected
 * device exists.
 */
private void setCommandActions(String charUUID, byte[] value) {
	String firstDeviceAddress = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
	// With exactly one specified device, that device is the target instead of the first connected
	// one.
	if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
        firstDeviceAddress = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
    }
	// Every index whose address matches is written, so an address listed twice would receive the
	// value twice.
	String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
	for (int idx = 0; idx < addresses.length; idx++) {
        String addr = addresses[idx];
        if (firstDeviceAddress != null && addr.equals(firstDeviceAddress)) {
            mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, charUUID, value);
        }
    }
}

    /**
     * Drops the device this screen could not use and leaves the screen. The address to remove is
     * the first entry in the service's list, replaced by the first specified control address when
     * there is one. Nothing is removed when neither list has an entry.
     */
    private void disconnectCurrentFailedDevice() {
		Log.d(TAG, "No First Connected device!!!");
		String addrToRemoved = "";
		if (mBluetoothLeService.getAllAddrFromAllDevices() != null && mBluetoothLeService.getAllAddrFromAllDevices().length > 0) {
			addrToRemoved = mBluetoothLeService.getAllAddrFromAllDevices()[0];
		}
		if (mBluetoothLeService.getSpecifiedControlDeviceAddress() != null && mBluetoothLeService.getSpecifiedControlDeviceAddress().length > 0) {
			addrToRemoved = mBluetoothLeService.getSpecifiedControlDeviceAddress()[0];
		}
		if (addrToRemoved.length() > 0) {
			mBluetoothLeService.removeDeviceFromAddress(addrToRemoved);
		}
		// RELOAD_DEVICE_LIST goes back as the result code, and the finish uses the fixed animation
		// in both directions.
		setResult(RELOAD_DEVICE_LIST, new Intent());
		this.finish();
		this.overridePendingTransition(R.anim.fix, R.anim.fix);
	}

	/**
	 * Shows the settings button only for status 0 from getConnectStatusInfo, meaning a single
	 * device. Statuses 1 and 2 hide it but keep its space in the layout.
	 */
	private void checkShowHideSettingBtn() {
		int resultStatus = getConnectStatusInfo();
		ImageButton top_right_button = (ImageButton) findViewById(R.id.top_right_button);
		if (resultStatus == 0) {
			top_right_button.setVisibility(View.VISIBLE);
		} else {
			top_right_button.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Returns 0 for one device, 1 for none and 2 for several. The address count gives the first
	 * answer, and a nonzero specified-device count overrides it. Examples: three addresses with
	 * one specified device gives 2, then 0; zero addresses with zero specified gives 1.
	 */
	private int getConnectStatusInfo() {
		String[] addrs = mBluetoothLeService.getAllAddrFromAllDevices();
		int resultStatus = 0;
		if (addrs.length > 1) {
			resultStatus = 2;
		} else if (addrs.length < 1) {
			resultStatus = 1;
		}
		if (mBluetoothLeService.getCountSpecifiedDevice() > 1) {
			resultStatus = 2;
		} else if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
			resultStatus = 0;
		}
		return resultStatus;
	}
	private BluetoothLeService mBluetoothLeService;
	private boolean isReadChara = false;
	/**
	 * The single entry point for GATT, removal, data, phone and widget broadcasts, matching the
	 * filter built by makeGattUpdateIntentFilter. Plain connect and disconnect actions are
	 * ignored.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d("MiSelectHSVActivity", "BroadcastReceiver TTTT A : " + action);
			if (BluetoothDeviceGatt.ACTION_GATT_CONNECTED.equals(action) ||
					BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED.equals(action)) {
				return;
			}
			// Leaves the screen when the device it controls is gone. This is the same
			// missing-device test initAfterConnected uses: either the one specified device no
			// longer resolves, or no device is connected.
			if (BluetoothLeService.ACTION_GATT_REMOVE.equals(action)) {
				if (mBluetoothLeService.getCountSpecifiedDevice() == 1 &&
						mBluetoothLeService.getFirstSpecifiedConnectedDevice() == null) {
					onBackPressed();
				} else if (mBluetoothLeService.getFirstConnectedDevice() == null) {
					onBackPressed();
				}
			} else if (BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// Rediscovered services mean a bulb has reconnected, so the current on-screen
				// color is sent again and notifications are switched back on.
				resendColorValueToBulbs();
			} else if (BluetoothDeviceGatt.ACTION_DATA_AVAILABLE.equals(action)) {
				// Only data that carries a uuid extra reaches displayData. The address, uuid, raw
				// bytes and test string are passed on unchanged.
				if (intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID) != null) {
					displayData(intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS), intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID), intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE), intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_TEST));
				}
			} else {
				// The remaining actions are phone and widget events. The color switch decides
				// whether a widget press acts on white or on color.
				Switch colorSwitch = (Switch) findViewById(R.id.switch_Color);
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
				// Phone ring actions act only when the preference "isRingActValue" holds "true";
				// otherwise the call state is not sent to the bulbs.
				if (p.getString("isRingActValue", "").equals("true")) {
					if (PhoneStateChangedReciever.ACTION_PHONE_RECEIVED.equals(action)) {
						phoneRingAction(true);
					} else if (PhoneStateChangedReciever.ACTION_PHONE_OFF.equals(action)) {
						phoneRingAction(false);
					} else {
						final String data = intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA);
						Log.d("MiSelectHSVActivity", "AAAA: " + data);
					}
				}
				// Widget on: with the color switch unchecked the white bar goes to maximum, and
				// when it is checked the last color is restored or the slider is turned on. Widget
				// off mirrors this with the minimum actions.
				if (MiOnOffWidget.ACTION_WIDGET_ON.equals(action)) {
					if(!colorSwitch.isChecked()) {
						selectMonoBrightMaxAction(null);
					} else {
						selectColorBrightMaxAction(null);
					}
				} else if (MiOnOffWidget.ACTION_WIDGET_OFF.equals(action)) {
					if(!colorSwitch.isChecked()) {
						selectMonoBrightMinAction(null);
					} else {
						selectColorBrightMinAction(null);
					}
				} else {
					final String data = intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA);
					Log.d("MiSelectHSVActivity", "AAAA: " + data);
				}
			}
		}
	};
	/**
	 * Maps the white bar, range 0..255 as set in onCreate, to a gray color. Progress 128 becomes
	 * argb(255,128,128,128), and updateHexValue reads its red channel as white level 128.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChanged=new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onStopTrackingTouch(SeekBar paramSeekBar) {
			isMoveingSeekBar = false;
		}
		@Override
		public void onStartTrackingTouch(SeekBar paramSeekBar) {
			isMoveingSeekBar = true;
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Programmatic setProgress calls, such as the one in changeColorUILayoutFromColorInt,
			// arrive here while no drag is in progress and are dropped.
			if (!isMoveingSeekBar) {
				return;
			}
			Log.d("MiSelectHSVActivity", "seekBarChanged whiteSlider A: " + progress);
			selectedWhiteColor = Color.argb(255, progress, progress, progress);
			updateHexValue(selectedColor, false);
		}
	};

	@Override
	public void colorSelected(Integer color) {
		Log.d("MiSelectHSVActivity", "R: " + Color.red(color) + " G: " + Color.green(color) + " B: " + Color.blue(color) + " A: " + Color.alpha(color));
	}
	/**
	 * Callback type with a single color argument; the class's own colorSelected override has the
	 * same shape.
	 */
	public interface OnColorSelectedListener {
		void colorSelected(Integer color);
	}

	/**
	 * Tears down the view tree depth-first when the activity is destroyed. Each child has its
	 * listeners and drawable callbacks cleared, and nested groups are handled before their
	 * parent's children are removed. A null group is ignored.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewgroup) {
		// null check
		if (viewgroup == null) {
			return;
		}

		// The child count is taken once, before removeAllViews runs below, so the loop sees a
		// stable list of children.
		final int size = viewgroup.getChildCount();
		for ( int i = 0; i < size; i++ ) {
			final View view = viewgroup.getChildAt( i );
			unbindViewReferences( view );
			if ( view instanceof ViewGroup ) {
				MiSelectHSVActivity.unbindViewGroupReferences( (ViewGroup) view );
			}
		}
		// Failures while removing children are swallowed so that teardown in onDestroy carries on.
		try {
			viewgroup.removeAllViews();
		} catch (Throwable mayHappen) {}
		Log.d("unbind", "Destroying view group");
	}

	/**
	 * Each listener is cleared in its own try block, so one failure does not skip the rest.
	 */
	private static void unbindViewReferences(View view) {
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable mayHappen) {}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable mayHappen) {}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable mayHappen) {}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable mayHappen) {}
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {}
		// recycle any images
		final Drawable background = view.getBackground();
		// Clearing the drawable callback detaches the background drawable from this view.
		if ( background != null ) {
			// clean up the drawable
			background.setCallback( null );
		}
		// For ImageViews, both the image drawable and the background are detached and then set to
		// null.
		if ( view instanceof ImageView ) {
			final ImageView imageView = (ImageView) view;
			final Drawable drawable = imageView.getDrawable();
			if ( drawable != null ) {
				// clean up the drawable
				drawable.setCallback( null );
			}
			imageView.setImageDrawable( null );
			imageView.setBackgroundDrawable( null );
		}
		Log.d("unbind", "Destroying view");
	}

	/**
	 * Checks the connected device, decides whether it is treated as color or mono, and requests
	 * its first state read. It runs from onServiceConnected and again from autoRetryInitCode, so
	 * it must tolerate being called repeatedly. Its result arrives later in displayData.
	 */
	private void initAfterConnected() {
		// A retry can fire before the service is bound or after it is gone.
		if (mBluetoothLeService == null) {
			return;
		}
		// Either the one specified device no longer resolves, or nothing is connected at all. In
		// both cases the device is dropped and the screen closes.
		boolean isSpecifiedDeviceMissing = mBluetoothLeService.getCountSpecifiedDevice() == 1 &&
				mBluetoothLeService.getFirstSpecifiedConnectedDevice() == null;
		boolean isConnectedDeviceMissing = mBluetoothLeService.getFirstConnectedDevice() == null;
		if (isSpecifiedDeviceMissing || isConnectedDeviceMissing) {
			disconnectCurrentFailedDevice();
			return;
		}
		// A device without an address sends the user back without removing anything.
		if (mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress() == null) {
			Log.d(TAG, "No First Connected device ADDRESS!!!");
			onBackPressed();
			return;
		}
		// Only queries the service's device count.
		setTitleName();
		// idx ends as the position of the device's UUID in MiMainActivity.SERVICE_ID_ARR. The last
		// match wins, and an unknown UUID leaves idx at 0.
		int idx = 0;
		BluetoothDeviceGatt firstConnectedDevice = mBluetoothLeService.getFirstConnectedDevice();
		String deviceAddr = firstConnectedDevice.getDeviceAddress();
		String uuidFromAddr = mBluetoothLeService.getDeviceUUIDFromAddress(deviceAddr);
		// The specified device replaces the first connected one only when it resolves. Otherwise
		// the address and UUID from the first connected device are kept.
		if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
			firstConnectedDevice = mBluetoothLeService.getFirstSpecifiedConnectedDevice();
			if (firstConnectedDevice == null) {
				firstConnectedDevice = mBluetoothLeService.getFirstConnectedDevice();
			} else {
				deviceAddr = firstConnectedDevice.getDeviceAddress();
				uuidFromAddr = mBluetoothLeService.getDeviceUUIDFromAddress(deviceAddr);
			}
		}
		// Finds the device's type index by scanning the whole array.
		for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
			if (MiMainActivity.SERVICE_ID_ARR[i].equals(uuidFromAddr)) {
				idx = i;
			}
		}
		// A type index above 0 takes the color path, and index 0 (or an unknown UUID) takes the
		// mono path. The listed indexes show the music player and may open the audio prompt.
		boolean isCircuitDevice = idx > 0;
		if (isCircuitDevice) {
			isMonoState = false;
			if (idx == 0) {
				showConnectAudioBTAlert();
			}
			if (idx == 1) {
				showConnectAudioBTAlert();
			}
			if (idx == 19) {
				showConnectAudioBTAlert();
			}
			if (idx == 32) {
				showConnectAudioBTAlert();
			}
			if (idx == 33) {
				showConnectAudioBTAlert();
			}
			if (idx == 34) {
				showConnectAudioBTAlert();
			}
			if (idx == 35) {
				showConnectAudioBTAlert();
			}
			if (idx == 36) {
				showConnectAudioBTAlert();
			}
			if (idx == 38) {
				showConnectAudioBTAlert();
			}
			if (idx == 39) {
				showConnectAudioBTAlert();
			}
			if (idx == 40) {
				showConnectAudioBTAlert();
			}
			if (idx == 46) {
				showConnectAudioBTAlert();
			}
			if (idx == 47) {
				showConnectAudioBTAlert();
			}
			if (idx == 48) {
				showConnectAudioBTAlert();
			}
			if (idx == 49) {
				showConnectAudioBTAlert();
			}
			if (idx == 50) {
				showConnectAudioBTAlert();
			}
			if (idx == 51) {
				showConnectAudioBTAlert();
			}
			if (idx == 52) {
				showConnectAudioBTAlert();
			}
			if (idx == 60) {
				showConnectAudioBTAlert();
			}
			// Index 4 sets isMonoState, so changeColorUILayoutFromColorInt and
			// checkColorSwitchStatus keep the white controls. Reads for this device still use the
			// color characteristic.
			if (idx == 4) {
				isMonoState = true;
			}
		} else {
			// Mono devices always show the white controls and the player group.
			isMonoState = true;
			checkColorSwitchStatus();
			showConnectAudioBTAlert();
		}

		// A color device needs DEVICE_CHAR_SET_COLOR to have been discovered, and a mono device
		// needs DEVICE_CHAR_SET_BRIGHT. Until the characteristic appears, the method reschedules
		// itself and returns without enabling notifications or layout groups.
		if (isCircuitDevice) {
			if (firstConnectedDevice.getCharaFromUUID(DEVICE_CHAR_SET_COLOR) == null) {
				Log.d("MiSelectHSVActivity", "Retry to load initAfterConnected again la llm (Color)");
				if (firstConnectedDevice.getCharaFromUUID(DEVICE_CHAR_NAME) != null) {
					Log.d("MiSelectHSVActivity", "fff7 Found");
				}
				// With maxRetryCount 5, calls made while retryCount is 0..4 repost the runnable.
				// The sixth failing call disconnects the device.
				if (maxRetryCount > retryCount) {
					retryCount++;
					// A fresh Handler each time. onDestroy only cancels the runnable on the latest
					// one.
					autoRetryInitHandler = new Handler();
					autoRetryInitHandler.postDelayed(autoRetryInitCode, retryTimeDiff);
				} else {
					disconnectCurrentFailedDevice();
				}
				return;
			}
			// The retry budget is reset once the characteristic is found, so a later failure gets
			// the full five retries again.
			retryCount = 0;
			// The value comes back through displayData. Its first arrival sets isInitCompleted and
			// resends the color.
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SET_COLOR);
		} else {
			if (firstConnectedDevice.getCharaFromUUID(DEVICE_CHAR_SET_BRIGHT) == null) {
				Log.d("MiSelectHSVActivity", "Retry to load initAfterConnected again la llm (Mono)");
				if (maxRetryCount > retryCount) {
					retryCount++;
					autoRetryInitHandler = new Handler();
					autoRetryInitHandler.postDelayed(autoRetryInitCode, retryTimeDiff);
				} else {
					disconnectCurrentFailedDevice();
				}
				return;
			}
			retryCount = 0;
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SET_BRIGHT);
		}
		// Notifications on DEVICE_CHAR_BRIGHT_NOTIFY carry the alarm-clock, blow, water and
		// battery states that displayData decodes.
		mBluetoothLeService.notifyOnCharacteristicWithUUID(DEVICE_CHAR_BRIGHT_NOTIFY);
		checkShowHideSettingBtn();

		// All three flags depend only on the specified device's UUID. With no specified device
		// they stay false and no extra group is shown.
		boolean isMistStatus = false;
		boolean isSphereStatus = false;

		boolean isXiaomiAromaStatus = false;
		if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {


			// The aroma and mist flags both test SERVICE_ID_ARR index 6.
			isXiaomiAromaStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[6]);
			isMistStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[6]);
			// The sphere flag is true if the UUID matches any of the listed indexes. Each line
			// keeps an earlier true.
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[16]);
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[19]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[38]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[29]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[32]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[33]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[34]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[35]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[36]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[37]) ? true : isSphereStatus;

			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[45]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[46]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[50]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[53]) ? true : isSphereStatus;

			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[47]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[48]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[49]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[51]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[52]) ? true : isSphereStatus;
			isSphereStatus = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[60]) ? true : isSphereStatus;
		}
		// These groups are only ever made visible here, never hidden again.
		if (isXiaomiAromaStatus) {
			RelativeLayout aroma_btn_group = (RelativeLayout) findViewById(R.id.aroma_btn_group);
			aroma_btn_group.setVisibility(View.VISIBLE);
		}
		if (isSphereStatus) {
			RelativeLayout papa_btn_group = (RelativeLayout) findViewById(R.id.papa_btn_group);
			papa_btn_group.setVisibility(View.VISIBLE);
		}
        if (isMistStatus) {
            switch_Mist = (Switch) findViewById(R.id.swtich_mistbtn);
            switch_Mist.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Central decoder for every characteristic value and notification. Each branch matches one
	 * UUID, updates the shared state or the UI, and some branches request the next read in the
	 * chain name, flash, check, battery.
	 */
	private void displayData(String address, String uuid, final byte[] dataByte, String dataStr) {
		if (dataStr != null) {
			Log.d("MiSelectHSVActivity", "Reach NEW display : " + dataStr);
		}
		// Runs before the address filter, so a notification longer than 3 bytes from any bulb can
		// trigger the blow effect. That method reads bytes 4, 6 and 7.
		if (uuid.equals(DEVICE_CHAR_BRIGHT_NOTIFY) && dataByte.length > 3) {
			isBlowNotification(address, dataByte);
		}
		// The current device is the specified device if one resolves, otherwise the first
		// connected. Data from any other address stops here.
		String currentAddr = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
		if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {
			currentAddr = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
		}
		// This assumes the incoming address is non-null.
		if (!currentAddr.equals(address)) {
			return;
		}
		Log.d("MiSelectHSVActivity", "DEV display : " + address);
		// The first packet from the current device starts the read chain. A single device starts
		// with the name; several devices skip straight to the flash read.
		if (!isInitLoadName) {
			isInitLoadName = true;
			// Counts as single when the service holds one device or exactly one control address is
			// specified.
			boolean isSingleDevice = mBluetoothLeService.getAllDevices().size() == 1;
			if (mBluetoothLeService.getSpecifiedControlDeviceAddress() != null && mBluetoothLeService.getSpecifiedControlDeviceAddress().length == 1) {
				isSingleDevice = true;
			}
			if (isSingleDevice) {
				mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_NAME);
			} else if (!isCalledFlashStatus) {
				isCalledFlashStatus = true;
				mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_FLASH);
			}
		}
		// A notification of 3 bytes or fewer is treated as the mono alarm-clock format. A longer
		// one is treated as color, followed by a water or battery update that depends on the
		// specified device's type index.
		if (uuid.equals(DEVICE_CHAR_BRIGHT_NOTIFY)) {
			if (dataByte.length <= 3) {
				setMonoBulbAlarmClockWithByte(dataByte);
			} else {
				setColorBulbAlarmClockWithByte(dataByte);
				if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {
					if (mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[6])) {
						isPlaybulbAromaWaterNotificationReal(dataByte);
					} else {
						isPlaybulbGardenBattNotification(dataByte);
					}
				}
			}
		}
		// Byte 1 is the level 0..20, scaled by 12.75 into 0..255 and placed in front of "ffffff".
		// Level 10 gives 127.5, cast to 127, so "7Fffffff". changeColorUILayoutFromColorInt then
		// reads the alpha channel as the white level.
		if (uuid.equals(DEVICE_CHAR_SET_BRIGHT)) {
			// The payload needs at least two bytes.
			double bright = dataByte[1] * 12.75;
			byte[] mBytes = new byte[] {(byte) bright};
			final StringBuilder stringBuilder = new StringBuilder(mBytes.length);
			for (byte byteChar : mBytes) {
				stringBuilder.append(String.format("%02X", byteChar));
			}
			String monoStr = stringBuilder.toString() + "ffffff";
			Log.d("MiSelectHSVActivity", "monoStr : " + monoStr + ", DB : " + bright);
			int resultColor = ColorPickerPreference.convertToColorInt(monoStr);
			isReadChara = true;
			changeColorUILayoutFromColorInt(resultColor);
			brightLevel = dataByte[1];
			changeBrightnessValueAfterReceivedSignal(false);
			// Only the first brightness or color read finishes initialization. After a bright
			// start (level above 10) the next shake dims; otherwise it brightens.
			if (!haveFirstLoadBrightnessValue) {
				changeBrightnessValueAfterReceivedSignal(true);
				isInitCompleted = true;
				if (brightLevel > 10) {
					brightDirection = 1;
				} else {
					brightDirection = 0;
				}
				haveFirstLoadBrightnessValue = true;
				resendColorValueToBulbs();
			}
		}
		// The four bytes are white, red, green and blue, the same order updateHexValue writes.
		// They become an 8-digit hex string, so {0x80,0xFF,0x00,0x00} gives "80FF0000", whose
		// first byte changeColorUILayoutFromColorInt reads as the white level.
		if (uuid.equals(DEVICE_CHAR_SET_COLOR)) {
			// Every byte is printed, so a payload longer than four bytes gives a longer hex
			// string.
			final StringBuilder stringBuilder = new StringBuilder(dataByte.length);
			for (byte byteChar : dataByte) {
				stringBuilder.append(String.format("%02X", byteChar));
			}
			String colorStr = stringBuilder.toString();
			int resultColor = ColorPickerPreference.convertToColorInt(colorStr);
			isReadChara = true;
			// After the first load, a later color read updates brightness but leaves the wheel
			// alone until isInitLoadColor is cleared.
			if (!isInitLoadColor) {
				changeColorUILayoutFromColorInt(resultColor);
			}
			// The white byte is masked to 0..255 and divided by 12.75: 255 gives 20, and 128 gives
			// 10.04, cast to 10.
			int dbValue = dataByte[0] & 0xFF;
			brightLevel = (int) (dbValue / 12.75);
			changeBrightnessValueAfterReceivedSignal(false);
			if (!haveFirstLoadBrightnessValue) {
				changeBrightnessValueAfterReceivedSignal(true);
				if (brightLevel > 10) {
					brightDirection = 1;
				} else {
					brightDirection = 0;
				}
				haveFirstLoadBrightnessValue = true;
				isInitCompleted = true;
				resendColorValueToBulbs();
				// With null bytes, only the battery icon is shown, and only for the listed device
				// types; nothing is read.
				isPlaybulbGardenBattNotification(null);
			}
		}
		// The aroma payload must be exactly three bytes: level, duration and period in minutes.
		if (uuid.equals(DEVICE_CHAR_AROMA_LEVEL)) {
			Log.d("MiSelectHSVActivity", "Received fff6 : " + dataByte[0]);
			if (dataByte.length != 3) {
				return;
			}
			reloadAromaContentWithByte(dataByte);
		}
		// The name is cut at the first zero byte, then stored on the specified device (or the
		// first connected one) so other screens can show it. The flash read follows if it has not
		// yet been made.
		if (uuid.equals(DEVICE_CHAR_NAME)) {
			// nullIdx keeps the first zero byte only; later zeros do not move it.
			int nullIdx = -1;
			int pos = 0;
			for (byte byteChar : dataByte) {
				if (nullIdx < 0 && byteChar == 0) {
					nullIdx = pos;
				}
				pos++;
			}
			Log.d("MiSelectHSVActivity", "AAA : " + nullIdx);
			mDeviceName = new String(dataByte);
			if (nullIdx >= 0) {
				// cut at the terminator byte, not at a char index
				mDeviceName = new String(dataByte, 0, nullIdx);
			}
			// Shows the decoded name in the title bar.
			TextView top_title = (TextView) findViewById(R.id.top_title);
			top_title.setText(mDeviceName);
			// With exactly one specified device the name goes to that device; otherwise it goes to
			// the first connected one.
			if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
				BluetoothDeviceGatt specifiedDevice = mBluetoothLeService.getFirstSpecifiedConnectedDevice();
				if (specifiedDevice != null) {
					specifiedDevice.setChangedDeviceName(mDeviceName);
				}
			} else {
				BluetoothDeviceGatt firstConnectedDevice = mBluetoothLeService.getFirstConnectedDevice();
				if (firstConnectedDevice != null) {
					firstConnectedDevice.setChangedDeviceName(mDeviceName);
				}
			}
			if (!isCalledFlashStatus) {
				isCalledFlashStatus = true;
				mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_FLASH);
			}
		}
		if (uuid.equals(DEVICE_CHAR_CALL_STATUS)) {
			Log.d("MiSelectHSVActivity", "DEVICE_CHAR_CALL_STATUS Result : " + dataByte[0]);
		}
		// Byte 4 is the flash mode, so the payload needs at least five bytes. The raw payload is
		// kept for flashCustomAction.
		if (uuid.equals(DEVICE_CHAR_FLASH)) {
			Log.d("MiSelectHSVActivity", "DEVICE_CHAR_FLASH Result : " + dataStr);
			int flashMode = dataByte[4] & 0xFF;
			flashByte = dataByte;
			// Mode 3 with the white level and the color both at zero resets the UI to full white.
			// In that case the wheel does not show black.
			if (flashMode == 3 && (brightLevel == 0 || Color.red(selectedWhiteColor) == 0) && Color.red(selectedColor) == 0
					&& Color.green(selectedColor) == 0 && Color.blue(selectedColor) == 0) {
				isInitLoadColor = false;
				changeColorUILayoutFromColorInt(Color.argb(0xFF, 255, 255, 255));
			}
			// Next step in the chain: the passcode read.
			if (!isCalledPassStatus) {
				isCalledPassStatus = true;
				mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_CHECK);
			}
		}
		// The passcode ends at the first zero byte; checkPassValid decides whether to block the
		// screen, then the battery read follows once.
		if (uuid.equals(DEVICE_CHAR_CHECK)) {
			Log.d("MiSelectHSVActivity", "DEVICE_CHAR_CHECK Result received");
			int nullIdx = -1;
			int pos = 0;
			for (byte byteChar : dataByte) {
				if (nullIdx < 0 && byteChar == 0) {
					nullIdx = pos;
				}
				pos++;
			}
			Log.d("MiSelectHSVActivity", "AAA : " + nullIdx);
			// The passcode ends at the first zero byte, if any.
			String passStr = nullIdx < 0 ? new String(dataByte) : new String(dataByte, 0, nullIdx);
			Log.d("MiSelectHSVActivity", "passString received");
			// A mismatch shows the block overlay and closes the screen after five seconds.
			checkPassValid(passStr);
			if (!isCalledBattStatus) {
				isCalledBattStatus = true;
				mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_BATT_LEVEL);
			}
		}
		// Posted to the main looper. byte 0 equal to 4 marks the switch checked, which is the
		// value switch_Mist sends when checked.
		if (isFirstMistRead && uuid.equals(DEVICE_CHAR_MISTE)) {
			Log.e("MiSelectHSVActivity", "displayData02: " + dataStr);
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					switch_Mist.setChecked(dataByte[0] == 4);
				}
			});
			isFirstMistRead = false;
		}
		// The sun switch sends 0x02 when checked.
		if (isFirstSunRead && uuid.equals(DEVICE_CHAR_SUN)) {
			// Looked up here because swtich_Sun may not have run yet.
			sunswitch = (Switch) findViewById(R.id.swtich_sunbtn);
			sunswitch.setChecked(dataByte[0] == 2);
			isFirstSunRead = false;
		}
		// Battery payload: byte 0 is the level and byte 1 the charging flag.
		if (uuid.equals(DEVICE_CHAR_BATT_LEVEL)) {
			isPlaybulbGardenBattNotificationReal(dataByte);
		}
	}

	/**
	 * Accepts "0000" and the passcode stored under "check_pass". Any other value shows the block
	 * overlay and schedules autoBlockInitCode, whose onBackPressed call then removes all devices.
	 * A null passcode does nothing.
	 */
	private void checkPassValid(String passStr) {
		if (passStr == null) {
			return;
		}
		// "0000" always passes, without consulting the stored passcode.
		if (passStr.equals("0000")) {
			return;
		}
		// The stored passcode under "check_pass" also passes.
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		if (passStr.equals(p.getString("check_pass", ""))) {
			return;
		}
		// Any other value shows the block overlay.
		RelativeLayout pass_block_group = (RelativeLayout) findViewById(R.id.pass_block_group);
		pass_block_group.setVisibility(View.VISIBLE);
		// After blockTimeDiff, onBackPressed sees the overlay and removes every device.
		autoBlockInitHandler = new Handler();
		autoBlockInitHandler.postDelayed(autoBlockInitCode, blockTimeDiff);
	}

	/**
	 * Splits an ARGB value so that alpha becomes the white level and RGB becomes the wheel color.
	 * Example: 0x80FF0000 sets white 128 on the bar and red on the wheel. On first load it chooses
	 * the white controls, because alpha is above 0. No write is sent from here.
	 */
	private void changeColorUILayoutFromColorInt(int color) {
		// A gray from the alpha channel: alpha 128 gives argb(255,128,128,128).
		selectedWhiteColor = Color.argb(0xFF, Color.alpha(color), Color.alpha(color), Color.alpha(color));
		whiteBar.setProgress(Color.alpha(color));
		// Full alpha is forced so the wheel and the write paths see an opaque color.
		int showColor = Color.argb(0xFF, Color.red(color), Color.green(color), Color.blue(color));
		selectedColor = showColor;
		colorWheel.setColor(showColor);
		Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
		RelativeLayout color_slider_group = (RelativeLayout) findViewById(R.id.color_slider_group_view);
		RelativeLayout white_slider_group = (RelativeLayout) findViewById(R.id.white_slider_group_view);
		ImageView color_picker_mask = (ImageView) findViewById(R.id.color_picker_mask);
		// The switch listener is detached so that setChecked below does not call
		// checkColorSwitchStatus and trigger writes.
		swtich_Color.setOnCheckedChangeListener(null);
		// The white-or-color choice happens once. White wins for mono devices or for any nonzero
		// white level.
		if (!isRealInitLoadColor) {
			if (isMonoState || Color.alpha(color) > 0) {
				color_slider_group.setVisibility(View.INVISIBLE);
				white_slider_group.setVisibility(View.VISIBLE);
				color_picker_mask.setVisibility(View.VISIBLE);
				swtich_Color.setChecked(false);
			} else {
				color_slider_group.setVisibility(View.VISIBLE);
				white_slider_group.setVisibility(View.INVISIBLE);
				color_picker_mask.setVisibility(View.INVISIBLE);
				swtich_Color.setChecked(true);
			}
			isRealInitLoadColor = true;
		}
		// The slider is repositioned only when isInitLoadColor was cleared, which lets reads
		// update the wheel without moving a slider the user has set.
		if (!isInitLoadColor) {
			valueSlider.setColor(showColor, false, false);
			valueSlider.adjustSetColorValuePosition();
			isInitLoadColor = true;
		}
		// Listener reattached after any programmatic setChecked above.
		swtich_Color.setOnCheckedChangeListener(colorSwitchListener);
		// The preview circle follows every UI update.
		drawColorCircle(showColor);
	}

	/**
	 * Builds the controls, installs the wheel and slider listeners, and binds the service. Device
	 * work continues in onServiceConnected once the binding completes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_select_hsv);

		// Shared timer that drives the cycling colors started by selectPaopaoColorAction.
		// stopTimer halts it.
		mInternalTimer = InternalTimer.getInstance();
		RelativeLayout player_group = (RelativeLayout) findViewById(R.id.player_group);
		// The player controls stay hidden until showConnectAudioBTAlert reveals them.
		player_group.setVisibility(View.INVISIBLE);

		initAromaLayout();

		colorWheel = (HSVColorWheel) findViewById(R.id.color_picker_view);
		// Rotates the wheel by -90 degrees.
		colorWheel.setRotation(-90);
		valueSlider = (HSVSeekBar) findViewById(R.id.color_slider);
		whiteBar = (SeekBar) findViewById(R.id.whitebar);
		whiteBar.setOnSeekBarChangeListener(seekBarChanged);
		// Range 0..255, so the white bar's progress is used directly as a byte.
		whiteBar.setMax(255);

		selectedColorDrawView = (ImageView) findViewById(R.id.centerDrawImageView);
		// Starts black, so the first time the color switch turns on, checkColorSwitchStatus shows
		// white instead of restoring a color.
		savedSelectedColor = Color.argb(0xFF, 0, 0, 0);

		// Wheel callback. One sentinel ARGB value (alpha 0xFE with R=1, G=1, B=0) is routed to
		// selectWhiteColorAction. Every other value becomes selectedColor and is handed to the
		// slider.
		colorWheel.setListener(new HSVColorWheel.OnColorSelectedListener() {

			@Override
			public void colorSelected(Integer color) {
				int showColor = Color.argb(0xFF, Color.red(color), Color.green(color), Color.blue(color));
				// Only this exact combination takes the white path; any other color, even a near
				// one, is treated as a normal pick.
				if (Color.alpha(color) == 0xFE &&
						Color.red(color) == 0x01 &&
						Color.green(color) == 0x01 &&
						Color.blue(color) == 0x00) {
					selectWhiteColorAction(null);
				} else {
					// Alpha is dropped so selectedColor stays opaque.
					selectedColor = showColor;
					// A direct write from the wheel happens only while isInitLoadColor is false.
					if (!isInitLoadColor) {
						updateHexValue(color, false);
						drawColorCircle(color);
					}
					// The slider is updated with the new color on every wheel change.
					valueSlider.setColor(showColor, true, true);
					valueSlider.adjustSetColorValuePosition();
				}
			}
		});
		// Starting slider color shown until the bulb's real color is read.
		valueSlider.setColor(0xFF4488CC, false, false);
		valueSlider.adjustSetColorValuePosition();
		// Slider callback. It sets selectedColor, writes it and redraws the preview.
		valueSlider.setListener(new HSVSeekBar.OnColorSelectedListener() {
			@Override
			public void colorSelected(Integer color) {
				selectedColor = color;
				Log.d("MiSelectHSVActivity", "valueSlider R: " + Color.red(color) + " G: " + Color.green(color) + " B: " + Color.blue(color) + " A: " + Color.alpha(color));

				// A gray result, with R equal to G equal to B, clears isInitLoadColor, so the next
				// wheel or read update is applied in full.
				if (Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color)) {
					isInitLoadColor = false;
				}
				updateHexValue(color, false);
				drawColorCircle(color);
			}
		});
		// Registration happens once, in onResume.
		isCreatedUpdateReceiver = false;


		// These extras are stored, but device access afterwards goes through the service's device
		// lists.
		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("DEVICE_NAME");
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		mDeviceUUID = intent.getStringExtra("DEVICE_UUID");

		// Binding is asynchronous; nothing in the rest of onCreate depends on the service.
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		Log.d("MiSelectHSVActivity", "onCreate");

		// playerIntent must exist before onResume sends "start_timer" through it.
		initPlayer();
		initBright();
		initSwitchSetting();
		initFlashToggle();
	}
	boolean isCreatedUpdateReceiver = false;
	/**
	 * Registers receivers, resumes sensors, and reloads the color after a visit to the flash
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The GATT receiver is registered once for the activity's lifetime, limited to senders
		// holding BROADCAST_PERMISSION, and unregistered in onDestroy.
		if (!isCreatedUpdateReceiver) {
			isCreatedUpdateReceiver = true;
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), BluetoothLeService.BROADCAST_PERMISSION, null);
			Log.d("MiSelectHSVActivity", "registerReceiver");
		}
		if (mBluetoothLeService != null) {
			setTitleName();
		} else {
			Log.d("MiSelectHSVActivity", "mBluetoothLeService is NULL");
		}

		// The player receiver is registered on every resume and unregistered in onDestroy.
		IntentFilter filterPlayer = new IntentFilter();
		filterPlayer.addAction(MusicPlayerService.BROADCAST_ACTION);
		registerReceiver(playerBroadcastReceiver, filterPlayer, BluetoothLeService.BROADCAST_PERMISSION, null);
		// Each resume asks the music service to start its timer.
		playerIntent.putExtra("player_action", "start_timer");
		startService(playerIntent);

		// The accelerometer listener runs only while the shake switch is on.
		if (checkShakeSwitchStatus()) {
			resumeAccelerometer();
		}
		// Coming back from MiFlashSetActivity: both load flags are cleared and the color is read
		// again, so the UI shows whatever that screen left on the bulb. This needs the service to
		// be bound.
		if (isCalledFlashView) {
			isInitLoadColor = false;
			isRealInitLoadColor = false;
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SET_COLOR);
			isCalledFlashView = false;
		}
		// Picks between auto-hide and always-visible for the tab bar from the screen shape.
		checkScreenWidthHeight();
	}

	/**
	 * Stops the accelerometer listener when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if (checkShakeSwitchStatus()) {
			stopAccelerometer();
		}
		super.onPause();
	}

	/**
	 * Stops the timer, unregisters both receivers, unbinds the service, stops the battery
	 * animation, removes all pending runnables, and finally detaches the view tree.
	 */
	@Override
	protected void onDestroy() {
		// The timer is stopped first so no color tick fires during teardown.
		mInternalTimer.stop();
		unregisterReceiver(mGattUpdateReceiver);
		unregisterReceiver(playerBroadcastReceiver);
		unbindService(mServiceConnection);
		if (battAnimation != null) {
			battAnimation.stop();
			battAnimation = null;
		}
		// Each pending runnable is removed from its current handler before the handler is dropped.
		if (volHandler != null && startRunVolCode != null) {
			volHandler.removeCallbacks(startRunVolCode);
			volHandler = null;
		}
		if (autoRetryInitHandler != null && autoRetryInitCode != null) {
			autoRetryInitHandler.removeCallbacks(autoRetryInitCode);
			autoRetryInitHandler = null;
		}
		if (autoBlockInitHandler != null && autoBlockInitCode != null) {
			autoBlockInitHandler.removeCallbacks(autoBlockInitCode);
			autoBlockInitHandler = null;
		}
		if (autoHideTapHandler != null && autoHideTapCode != null) {
			autoHideTapHandler.removeCallbacks(autoHideTapCode);
			autoHideTapHandler = null;
		}
		if (checkShakeSwitchStatus()) {
			stopAccelerometer();
		}
		// R.id.base is the root passed to unbindViewGroupReferences.
		ViewGroup view = (ViewGroup) findViewById(R.id.base);
		unbindViewGroupReferences(view);

		super.onDestroy();
	}

	/**
	 * The left bar opens the main menu.
	 */
	public void leftBarClick(View view) {
		menuClick(null);
	}

	/**
	 * Settings are ignored until initialization has finished.
	 */
	public void rightBarClick(View view) {
		if (!isInitCompleted) {
			return;
		}
		settingClick(null);
	}

	/**
	 * Opens MiModeSetActivity only for a single device (status 0). It passes the name, address and
	 * UUID of the specified device when exactly one is specified, otherwise those of the first
	 * connected device.
	 */
	public void settingClick(View view) {
		int resultStatus = getConnectStatusInfo();
		// Several devices (2) or none (1) open nothing.
		if (resultStatus == 2) {
			return;
		} else if (resultStatus == 1) {
			return;
		} else if (resultStatus == 0) {
			Intent intent = new Intent(this, MiModeSetActivity.class);
            // The null check covers the first connected device only; the specified-device branch
            // below assumes its device resolves.
            if (mBluetoothLeService.getFirstConnectedDevice() == null) {
                return;
            }
            String name = mBluetoothLeService.getFirstConnectedDevice().getGatt().getDevice().getName();
            String deviceAddress = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
            String deviceUUID = mBluetoothLeService.getFirstConnectedDevice().getDeviceUUID();

            // Exactly one specified device overrides the first connected device's details.
            if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
                name = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getGatt().getDevice().getName();
                deviceAddress = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
                deviceUUID = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID();
            }
            intent.putExtra("DEVICE_NAME", name);
            intent.putExtra("DEVICE_ADDRESS", deviceAddress);
            intent.putExtra("DEVICE_UUID", deviceUUID);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Opens the main menu with request code 50. A RESULT_OK from the menu finishes this screen in
	 * onActivityResult.
	 */
	public void menuClick(View view) {
		Intent intent = new Intent(this, MiMainMenuActivity.class);
		// Single-device mode also tells the menu whether to show the security entry.
		if (getConnectStatusInfo() == 0) {
			intent.putExtra("IS_SINGLE_DEVICE", "true");
			if (isSecurityDevice()) {
				intent.putExtra("IS_SHOW_SECURITY", "true");
			} else {
				intent.putExtra("IS_SHOW_SECURITY", "false");
			}
		} else {
			intent.putExtra("IS_SINGLE_DEVICE", "false");
		}
		// The result comes back to onActivityResult under request code 50.
		startActivityForResult(intent, 50);
		this.overridePendingTransition(R.anim.push_right_in, R.anim.fix);
	}

	/**
	 * True when the first connected device's UUID is one of the first ten entries of
	 * SERVICE_ID_ARR.
	 */
	public boolean isSecurityDevice() {
		BluetoothDeviceGatt firstConnectedDevice = mBluetoothLeService.getFirstConnectedDevice();
		String uuidStr = firstConnectedDevice.getDeviceUUID();
		// Only indexes 0..9 are checked; a match on index 10 or later returns false.
		for (int idx = 0; idx < 10; idx++) {
			if (MiMainActivity.SERVICE_ID_ARR[idx].equals(uuidStr)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Same single-device rule and device-detail choice as settingClick, but opens MiModeActivity
	 * and has no null check on the first connected device.
	 */
	public void modeClick(View view) {
		int resultStatus = getConnectStatusInfo();
		if (resultStatus == 2) {
			return;
		} else if (resultStatus == 1) {
			return;
		} else if (resultStatus == 0) {
			Intent intent = new Intent(this, MiModeActivity.class);
            String name = mBluetoothLeService.getFirstConnectedDevice().getGatt().getDevice().getName();
            String deviceAddress = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
            String deviceUUID = mBluetoothLeService.getFirstConnectedDevice().getDeviceUUID();

            if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
                name = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getGatt().getDevice().getName();
                deviceAddress = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
                deviceUUID = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID();
            }
            intent.putExtra("DEVICE_NAME",name);
            intent.putExtra("DEVICE_ADDRESS",deviceAddress);
            intent.putExtra("DEVICE_UUID", deviceUUID);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * The block overlay's back button takes the same path as the system back key.
	 */
	public void blockBackAction(View view) {
		onBackPressed();
	}

	/**
	 * The one dialog that may be open at a time. showConnectAudioBTAlert and showReceivedAlert do
	 * nothing while it is set, and onBackPressed dismisses it first.
	 */
	AlertDialog dialog = null;
	@Override
	public void onBackPressed() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			return;
		}
		// A visible overlay means the passcode was rejected.
		RelativeLayout pass_block_group = (RelativeLayout) findViewById(R.id.pass_block_group);
		if (pass_block_group.getVisibility() == View.VISIBLE) {
			if (mBluetoothLeService != null) {
				mBluetoothLeService.removeAllDevice();
			}
		}
		// Clears "reconnectAddresses" in preferences, then returns RESULT_OK.
		deleteAutoReconnectAddress();
		setResult(Activity.RESULT_OK, new Intent());
		this.finish();
		this.overridePendingTransition(R.anim.fix, R.anim.fix);
	}

	/**
	 * Paints the selected color as a filled circle centered in the preview view. The radius is
	 * half the shorter side: a 200x150 view gets radius 75 at (100,75). The view must already be
	 * laid out, because Bitmap.createBitmap rejects a zero width or height.
	 */
	private void drawColorCircle(int color) {
		Bitmap mutableBitmap = Bitmap.createBitmap(selectedColorDrawView.getWidth(), selectedColorDrawView.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bmp = mutableBitmap.copy(mutableBitmap.getConfig(), true);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// Half the width, capped at half the height.
		int aimRadius = selectedColorDrawView.getWidth() / 2;
		if (aimRadius > selectedColorDrawView.getHeight() / 2) {
			aimRadius = selectedColorDrawView.getHeight() / 2;
		}
		canvas.drawCircle(selectedColorDrawView.getWidth()/2, selectedColorDrawView.getHeight()/2, aimRadius, paint);
		selectedColorDrawView.setImageBitmap(bmp);
	}

	/**
	 * Writes to every eligible device; no address is excluded.
	 */
	private void updateHexValue(int color, boolean isRandom) {
		updateHexValue(color, isRandom, null);
	}

	/**
	 * One tick of the cycling effect: each device index gets pure red, green or blue, and the
	 * assignment shifts as step grows. Nothing is sent before initialization, without the service,
	 * or when the one specified device does not resolve.
	 */
	private void random(int step){
		if (!isInitCompleted) {
			return;
		}
		if (mBluetoothLeService == null) {
			return;
		}
		// Every address is written, whatever the device's type.
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		if (mBluetoothLeService.getCountSpecifiedDevice() == 1 &&
				mBluetoothLeService.getFirstSpecifiedConnectedDevice() == null) {
			return;
		}
		for (int idx = 0; idx < addresses.length; idx++) {
			// cycle each bulb through red, green and blue
			int colorType = (idx + step)%3 + 1;
			// With step 1, index 0 gives (0+1)%3+1 = 2, green; index 1 gives 3, blue; index 2
			// gives 1, red.
			boolean onRed = colorType == 1;
			boolean onGreen = colorType == 2;
			boolean onBlue = colorType == 3;
			// The alpha slot is 0, so the white byte written is 0.
			int stepColor = Color.argb(0, onRed ? 255 : 0, onGreen ? 255 : 0, onBlue ? 255 : 0);
			byte[] mByte = new byte[]{(byte) Color.alpha(stepColor), (byte) Color.red(stepColor), (byte) Color.green(stepColor), (byte) Color.blue(stepColor)};
			mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_SET_COLOR, mByte);
		}
	}

	/**
	 * Main write path. It turns selectedWhiteColor and the given color into a payload per device
	 * index, sending [1, level] on DEVICE_CHAR_SET_BRIGHT to mono devices and four bytes on
	 * DEVICE_CHAR_SET_COLOR to color devices. With one specified device only that address is
	 * written, and excludeAddr is always skipped.
	 */
	private void updateHexValue(int color, boolean isRandom, String excludeAddr) {
		if (!isInitCompleted) {
			return;
		}
		Log.d("MiSelectHSVActivity", "R: " + Color.red(color) + " G: " + Color.green(color) + " B: " + Color.blue(color) + " A: " + Color.alpha(color));
		// 0.0784313725490196 is 20/255, which maps the white level 0..255 onto 0..20. 255 gives
		// 20, and 128 gives 10.04, cast to 10.
		int bright = (int) (Color.red(selectedWhiteColor) * 0.0784313725490196);
		int whiteLevel = Color.red(selectedWhiteColor);
		if (mBluetoothLeService == null) {
			return;
		}
		// Payload indexes follow this address list, because the service's write call takes an
		// index.
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		String selectDeviceAddr = null;
		// An unresolved specified device means nothing is written at all.
		if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
			if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() == null) {
				return;
			} else {
				selectDeviceAddr = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
			}
		}
		// Random mode, used by the shake listener. Brightness becomes 0..19 and the color gets one
		// channel forced to 255.
		if (isRandom) {
			Random rand = new Random();
			// These random values replace the level computed from selectedWhiteColor above.
			bright = rand.nextInt(20);
			isInitLoadColor = false;
			int valRed = rand.nextInt(255);
			int valGreen = rand.nextInt(255);
			int valBlue = rand.nextInt(255);
			// type picks which channel is forced to 255.
			int type = rand.nextInt(255) % 3;
			// Red is forced. If green plus blue exceed 250, blue becomes 250 minus the larger of
			// the two: green 200 and blue 100 give blue 50.
			if (type == 0) {
				int maxVal = valBlue > valGreen ? valBlue : valGreen;
				if (valGreen + valBlue > 250) {
					valBlue = 250 - maxVal;
				}
				valRed = 255;
			}
			if (type == 1) {
				int maxVal = valBlue > valRed ? valBlue : valRed;
				if (valRed + valBlue > 250) {
					valBlue = 250 - maxVal;
				}
				valGreen = 255;
			}
			// For type 2, blue is 255 unless red plus green exceed 250. In that case it is 250
			// minus the larger of the two: red 180 and green 120 give blue 70.
			if (type == 2) {
				valBlue = valGreen + valRed > 250 ? 250 - (valRed > valGreen ? valRed : valGreen) : 255;
			}
			// The random color is used only with the color switch on; otherwise a random white
			// level 0..254 is used instead.
			boolean onOff = ((Switch) findViewById(R.id.switch_Color)).isChecked();
			if (onOff) {
				color = Color.argb(0, valRed, valGreen, valBlue);
			} else {
				whiteLevel = rand.nextInt(255);
			}
		}
		// Each device's type index decides its payload. An unknown UUID counts as index 0, which
		// is mono.
		for (int idx = 0; idx < addresses.length; idx++) {
			String addr = addresses[idx];
			String uuidFromAddr = mBluetoothLeService.getDeviceUUIDFromAddress(addr);
			// The last match wins, as in initAfterConnected.
			int deviceIDIndex = 0;
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(uuidFromAddr)) {
					deviceIDIndex = i;
				}
			}
			// Index 0 means mono, and index 4 is the one color type whose RGB bytes are cleared
			// when the color switch is on.
			boolean isMonoStatus = deviceIDIndex > 0 ? false : true;
			boolean isWWStatus = (deviceIDIndex == 4 ? 1 : 0) == 1;
			// A null selectDeviceAddr means no single device was specified, so every address
			// qualifies.
			boolean isSelectedAddress = selectDeviceAddr == null || addr.equals(selectDeviceAddr) ? true : false;
			// The sender of a blow notification passes its own address here, so only the other
			// bulbs follow it.
			if (excludeAddr != null && addr.equals(excludeAddr)) {
				isSelectedAddress = false;
			}
			if (isSelectedAddress) {
				// Mono devices take only a level byte on DEVICE_CHAR_SET_BRIGHT.
				if (isMonoStatus) {
					// The first byte is always 1. White 255 gives [1, 20], and white 0 gives [1,
					// 0].
					byte[] mByteArray = {(byte) Integer.parseInt("1", 10), (byte) bright};
					mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_SET_BRIGHT, mByteArray);
				} else {
					// The white level is cast straight to a byte: 200 becomes -56, which is the
					// byte 0xC8.
					byte whiteByte = (byte) whiteLevel;
					byte redByte = (byte) Color.red(color);
					byte greenByte = (byte) Color.green(color);
					byte blueByte = (byte) Color.blue(color);
					// With the switch off, the RGB bytes are zeroed and only white is sent.
					boolean onOff = ((Switch) findViewById(R.id.switch_Color)).isChecked();
					if (onOff) {
						if (isWWStatus) {
							Log.d("MiSelectHSVActivity", "Color State : NO");
							blueByte = 0x00;
							greenByte = 0x00;
							redByte = 0x00;
						} else {
							Log.d("MiSelectHSVActivity", "Color State : YES");
							whiteByte = 0x00;
						}
					} else {
						Log.d("MiSelectHSVActivity", "Color State : NO");
						blueByte = 0x00;
						greenByte = 0x00;
						redByte = 0x00;
					}
					// Payload order is the white level, then the red, green and blue of color.
					// With the color switch on, a non-WW bulb gets white 0; a bulb at index 4 gets
					// its color bytes zeroed instead.
					byte[] mByte = {whiteByte, redByte, greenByte, blueByte};
					mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_SET_COLOR, mByte);
				}
			}
			// The flash effect cycle is reset on every pass of this loop, so the next flash press
			// starts at the first effect.
			initFlashToggle();
		}
	}
	/**
	 * Opens MiDetailActivity and closes this screen with RESULT_OK. This happens only after
	 * initialization.
	 */
	public void tapBarClick1(View view) {
		if (!isInitCompleted) {
			return;
		}
		Intent intent = new Intent(this, MiDetailActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fix, R.anim.fix);
		setResult(Activity.RESULT_OK, new Intent());
		this.finish();
	}

	public void tapBarClick2(View view) {

	}

	/**
	 * Opens MiPlayerActivity with the current state packed as one ARGB value, then closes this
	 * screen.
	 */
	public void tapBarClick3(View view) {
		if (!isInitCompleted) {
			return;
		}
		Intent intent = new Intent(this, MiPlayerActivity.class);
		// The white level goes into the alpha slot, matching the read format: white 255 with red
		// gives 0xFFFF0000.
		int currentColor = Color.argb(Color.red(selectedWhiteColor), Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
		intent.putExtra("CurrentColor", currentColor);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fix, R.anim.fix);
		setResult(Activity.RESULT_OK, new Intent());
		this.finish();
	}

	/**
	 * Like tapBarClick3, but opens MiSceneActivity and also passes isHideMusic.
	 */
	public void tapBarClick4(View view) {
		if (!isInitCompleted) {
			return;
		}
		Intent intent = new Intent(this, MiSceneActivity.class);
		int currentColor = Color.argb(Color.red(selectedWhiteColor), Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
		intent.putExtra("CurrentColor", currentColor);
		intent.putExtra("isHideMusic", isHideMusic);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fix, R.anim.fix);
		setResult(Activity.RESULT_OK, new Intent());
		this.finish();
	}

    /**
     * Set by flashCustomAction and consumed once in onResume to re-read the color.
     */
    boolean isCalledFlashView = false;

	/**
	 * Request 40 resends the current color on RESULT_OK; request 50, from the menu, closes this
	 * screen on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 40) {
			if (resultCode == Activity.RESULT_OK) {
				updateHexValue(selectedColor, false);
			}
		}
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
                this.overridePendingTransition(R.anim.fix, R.anim.fix);
            }
        }
	}

	/**
	 * Sends the on-screen color again and re-enables notifications. The color is resent only when
	 * no specified device resolves and a connected device exists; notifications are always
	 * re-enabled.
	 */
	private void resendColorValueToBulbs() {
		if (mBluetoothLeService == null) {
			return;
		}
		if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() == null &&
				mBluetoothLeService.getFirstConnectedDevice() != null) {
			updateHexValue(selectedColor, false);
		}
		// Notifications are switched on again even when no color was written.
		mBluetoothLeService.notifyOnCharacteristicWithUUID(DEVICE_CHAR_BRIGHT_NOTIFY);
	}
	/**
	 * False until the first brightness or color read. The preset actions clear it around
	 * setChecked, so the color switch listener does not restore savedSelectedColor before their
	 * own color is written.
	 */
	boolean haveFirstLoadBrightnessValue;
	/**
	 * Resets the level, the shake direction (0 means brighten next) and the first-load flag before
	 * any read arrives.
	 */
	private void initBright() {
		brightLevel = 0;
		brightDirection = 0;
		haveFirstLoadBrightnessValue = false;
	}
	/**
	 * Installs the shake, light and color switch listeners. All of them ignore changes until
	 * initialization is complete. The light and color listeners are kept in fields so code can
	 * detach and reattach them around programmatic setChecked calls.
	 */
	private void initSwitchSetting() {
		Log.d("QQQQ", "Start initSwitchSetting");
		Switch swtich_Shake = (Switch) findViewById(R.id.switch_Shake);
		// The shake listener registers or unregisters the accelerometer through shakeClick.
		swtich_Shake.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView == null) {
					return;
				}
				if (!isInitCompleted) {
					return;
				}
				shakeClick(buttonView);
			}
		});

		Switch swtich_Light = (Switch) findViewById(R.id.switch_Light);
		// The light switch toggles the level between 0 and 20 through lightClick.
		lightSwitchListener = new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView == null) {
					return;
				}
				Log.d("QQQQ", "Light Switch Has View : " + isChecked);
				if (!isInitCompleted) {
					return;
				}
				lightClick(buttonView);
			}
		};
		swtich_Light.setOnCheckedChangeListener(lightSwitchListener);

		Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
		// The color switch swaps the white and color controls through checkColorSwitchStatus.
		colorSwitchListener = new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d("QQQQ", "colorSwitchListener take action ");
				if (buttonView == null) {
					return;
				}
				Log.d("QQQQ", "Color Switch Has View : " + isChecked);
				if (!isInitCompleted) {
					return;
				}
				checkColorSwitchStatus();
			}
		};
		swtich_Color.setOnCheckedChangeListener(colorSwitchListener);
	}
	/**
	 * State for the alarm volume ramp in setColorAlarmClockWithByte. isCompletedColorAction marks
	 * that the next in-progress packet starts a new ramp; diffColorVol is the volume per progress
	 * unit; initColorVol is the ramp's start volume.
	 */
	boolean isCompletedColorAction = true;
	double diffColorVol = 0;
	int initColorVol = 0;
	/**
	 * Shared by the flash, the iOS-style flash and the candle effects. -1 means no effect is
	 * running.
	 */
	int flashToggleIndex = -1;
	/**
	 * Steps through the seven fixed colors of the second flash effect, one per press.
	 */
	int fadeToggleIndex = 0;

	/**
	 * Only logged.
	 */
	int candleToggleIndex = -1;
	/**
	 * Grows by one per cycling tick and is passed to random.
	 */
	int randomStep = 0;
	/**
	 * isMonoState keeps the white controls on for mono and type-4 devices; isColorChecked records
	 * the color switch's last handled state.
	 */
	boolean isMonoState = false, isColorChecked = false;
	/**
	 * Stops the cycling colors, finds the accelerometer on first use, then starts or stops
	 * listening according to the shake switch.
	 */
	public void shakeClick(View view) {
		Log.d("MiSelectHSVActivity", "Shake Click");
        stopTimer();
		// The sensor is looked up once. If none exists, accelerometerSensor stays null.
		if (sensorManager == null || accelerometerSensor == null) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (deviceSensors.size() > 0) {
				accelerometerPresent = true;
				accelerometerSensor = deviceSensors.get(0);

				String sensorInfo = "Name: " + accelerometerSensor.getName() +
						"\nVersion: " + accelerometerSensor.getVersion() +
						"\nVendor: " + accelerometerSensor.getVendor() +
						"\nType: " + accelerometerSensor.getType() +
						"\nMax: " + accelerometerSensor.getMaximumRange() +
						"\nResolution: " + accelerometerSensor.getResolution() +
						"\nPower: " + accelerometerSensor.getPower() +
						"\nClass: " + accelerometerSensor.getClass().toString();
				Log.d("MiSelectHSVActivity", "Accelerometer Hardware Info : " + sensorInfo);

			} else {
				accelerometerPresent = false;
			}
		}
		// previousAccValue is reset when listening starts, so the first reading is measured
		// against 0.
		if (checkShakeSwitchStatus()) {
			previousAccValue = 0;
			resumeAccelerometer();

		} else {
			stopAccelerometer();
		}
	}

	/**
	 * Flips between off (level 0) and full (level 20) based on brightLevel, not on the switch's
	 * reported state, then shows the result on the switch with its listener detached. The written
	 * white is the level times 12.75: 20 gives 255 and 0 gives 0.
	 */
	public void lightClick(View view) {
		if (mBluetoothLeService.getFirstConnectedDevice() == null) {
			return;
		}
		Switch swtich_Light = (Switch) findViewById(R.id.switch_Light);
		// An off bulb goes to full brightness, and any nonzero level goes to off.
		if (brightLevel == 0) {
			swtich_Light.setOnCheckedChangeListener(null);
			swtich_Light.setChecked(true);
			brightLevel = 20;
			swtich_Light.setOnCheckedChangeListener(lightSwitchListener);
		} else {
			swtich_Light.setOnCheckedChangeListener(null);
			swtich_Light.setChecked(false);
			brightLevel = 0;
			swtich_Light.setOnCheckedChangeListener(lightSwitchListener);
		}
		// All three channels carry the same gray, read later through its red channel.
		selectedWhiteColor = Color.argb(0xFF, (int)(brightLevel * 12.75), (int)(brightLevel * 12.75), (int)(brightLevel * 12.75));
		updateHexValue(selectedColor, false);
	}

	private boolean checkLightSwitchStatus() {
		Switch swtich_Light = (Switch) findViewById(R.id.switch_Light);
		boolean resultFlag = false;
		if (swtich_Light.isChecked()) {
			resultFlag = true;
		}
		return resultFlag;
	}

	// SHAKE ACTION START //
	SensorManager sensorManager;
	/**
	 * The last axis sum, against which the next sensor event is compared.
	 */
	float previousAccValue = 0;
	boolean accelerometerPresent;
	Sensor accelerometerSensor;
	/**
	 * brightLevel is 0..20 and is shared by reads, the light switch and the shake listener.
	 * brightDirection is 0 to brighten and 1 to dim on the next shake.
	 */
	int brightLevel, brightDirection ;
	/**
	 * Registration needs the sensor manager that shakeClick creates. Before that it only logs.
	 */
	private void resumeAccelerometer() {
		if (sensorManager != null) {
			sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		Log.d("MiSelectHSVActivity", "Register accelerometerListener");
	}

	private void stopAccelerometer() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(accelerometerListener);
		}
		Log.d("MiSelectHSVActivity", "Unregister accelerometerListener");
	}

	/**
	 * Reads the shake switch's current checked state.
	 */
	private boolean checkShakeSwitchStatus() {
		Switch swtich_Shake = (Switch) findViewById(R.id.switch_Shake);
		boolean resultFlag = false;
		if (swtich_Shake.isChecked()) {
			resultFlag = true;
		}
		return resultFlag;
	}

	/**
	 * A shake is a change in the sum of the three axes larger than the stored threshold, in either
	 * direction. Each shake moves brightLevel one step in brightDirection; at 0 or 20 it clamps,
	 * reverses direction and skips that write.
	 */
	private SensorEventListener accelerometerListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int acc) {}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (!isInitCompleted) {
				return;
			}
			// The summed axes stand in for overall motion; only the change between events matters.
			float sum = event.values[0] + event.values[1] + event.values[2];
			float diff = sum - previousAccValue;
			previousAccValue = sum;
			Log.d("MiSelectHSVActivity", "sum = " + sum + " , diff = " + diff);
			// Until the preference screen stores a threshold, its default 10.8 applies.
			float value = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(MiSelectHSVActivity.this).getString("currentShakeSensorValue", "10.8"));
			Log.d("PPPP", "TSH : " + value + ", Value : " + diff);

			// previousAccValue already holds the new sum here, so an event whose sum is exactly 0
			// is ignored.
			if ((diff > value || diff < -value) && previousAccValue != 0) {
				// Direction 0 raises the level and direction 1 lowers it.
				if (brightDirection == 0) {
					brightLevel += 1;
				} else {
					brightLevel -= 1;
				}
				boolean isValid = true;
				// Example: at level 20 with direction 0, one shake gives 21, which is clamped to
				// 20 and switches direction to 1 with no write. The next shake gives 19 and
				// writes.
				if (brightLevel < 0) {
					brightLevel = 0;
					brightDirection = 0;
					isValid = false;
				}
				if (brightLevel > 20) {
					brightLevel = 20;
					brightDirection = 1;
					isValid = false;
				}
				// Passing true makes updateHexValue choose random brightness and color values.
				if (isValid) {
					selectedWhiteColor = Color.argb(0xFF, (int)(brightLevel * 12.75), (int)(brightLevel * 12.75), (int)(brightLevel * 12.75));
					updateHexValue(selectedColor, true);
				}
			}
		}
	};
	//END

	public void initFlashToggle(){
		// -1 means the next flash press starts at the first effect.
		flashToggleIndex = -1;
	}

	/**
	 * Needs at least one device and at least one color device among those controlled.
	 */
	public void flashToggleAction(View view){

		if (mBluetoothLeService.getAllAddrFromAllDevices().length <= 0) {
			return;
		}
		if (!hasControlledColorBulb()) {
			return;
		}

		flashToggleActionReal(false);
	}

	/**
	 * A resolved specified device decides the answer alone. Otherwise the method is true if any
	 * device has a type index above 0.
	 */
	private boolean hasControlledColorBulb() {
		boolean hasColorBulb = false;
		// For a single specified device, only its own type index counts.
		if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {
			String address = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
			String typeUUID = mBluetoothLeService.getDeviceUUIDFromAddress(address);
			int deviceIDIndex = 0;
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(typeUUID)) {
					deviceIDIndex = i;
				}
			}
			return deviceIDIndex > 0;
		}
		// Without a specified device, one color device anywhere in the list is enough.
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		for (int idx = 0; idx < addresses.length; idx++) {
			String address = addresses[idx];
			String typeUUID = mBluetoothLeService.getDeviceUUIDFromAddress(address);
			int deviceIDIndex = 0;
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(typeUUID)) {
					deviceIDIndex = i;
				}
			}
			if (deviceIDIndex > 0) {
				hasColorBulb = true;
			}
		}
		return hasColorBulb;
	}

	/**
	 * Each press advances the cycle from -1 to 0, 1, 2 and back to -1. At -1 the static color is
	 * sent again; otherwise an 8-byte payload of white, R, G, B, mode, v1, v2, v3 goes to
	 * DEVICE_CHAR_FLASH on every color device. directOff jumps straight back to -1.
	 */
	public void flashToggleActionReal(boolean directOff){
		flashToggleIndex += 1;
		// From 2 the index passes 2 and wraps to -1, ending the effects.
		if (flashToggleIndex > 2 || directOff) {
			flashToggleIndex = -1;
		}
		// Ending an effect restores the bulb's static color through the normal write path.
		if (flashToggleIndex == -1) {
			updateHexValue(selectedColor, false);
			return;
		}
		// A, R, G and B are the white level and the color bytes of the payload.
		int A = 0, R = 0, G = 0, B = 0;
		int mode = 0;
		int v1 = 0, v2 = 0, v3 = 0;
		String effectName;
		// Effect 0, mode 0, flashes the current white and color.
		if (flashToggleIndex == 0) {
			A  = Color.red(selectedWhiteColor);
			// The byte cast keeps the value's low 8 bits: 200 becomes -56 here, and the cast in
			// the payload turns it back into 0xC8.
			R = (byte) Color.red(selectedColor);
			G = (byte) Color.green(selectedColor);
			B = (byte) Color.blue(selectedColor);
			mode = 0;
			v1 = 10;
			v2 = 100;
			v3 = 20;
			effectName = getString(com.misalin.androidplaybulbcolor.R.string.hsv_flash) + " 1";
		}
		// Effect 1, mode 1, uses one of seven fixed colors per press: red, green, blue, white,
		// yellow, magenta, cyan.
		if(flashToggleIndex == 1) {
			// Wraps after index 6 so the colors repeat.
			if (fadeToggleIndex >= 7) {
				fadeToggleIndex = 0;
			}
			if (fadeToggleIndex == 0) {
				A = 0; R = 255; G = 0; B = 0;
			}
			if (fadeToggleIndex == 1) {
				A = 0; R = 0; G = 255; B = 0;
			}
			if (fadeToggleIndex == 2) {
				A = 0; R = 0; G = 0; B = 255;
			}
			if (fadeToggleIndex == 3) {
				A = 255; R = 0; G = 0; B = 0;
			}
			if (fadeToggleIndex == 4) {
				A = 0; R = 255; G = 255; B = 0;
			}
			if (fadeToggleIndex == 5) {
				A = 0; R = 255; G = 0; B = 255;
			}
			if (fadeToggleIndex == 6) {
				A = 0; R = 0; G = 255; B = 255;
			}
			fadeToggleIndex += 1;
			mode = 1;
			v1 = 10;
			v2 = 8;
			v3 = 8;
			effectName = getString(com.misalin.androidplaybulbcolor.R.string.hsv_flash) + " 2";
		}
		// Effect 2, mode 2, sends all color bytes as zero.
		if (flashToggleIndex == 2) {

			mode = 2;
			v1 = 10;
			v2 = 100;
			v3 = 20;

			A  = 0;
			R = 0; G = 0; B = 0;
			effectName = getString(com.misalin.androidplaybulbcolor.R.string.hsv_flash) + " 3";
		}
		if (mBluetoothLeService != null) {
			String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
			// Mono devices, type index 0, are skipped.
			for (int idx = 0; idx < addresses.length; idx++) {
				String address = addresses[idx];
				String typeUUID = mBluetoothLeService.getDeviceUUIDFromAddress(address);
				int deviceIDIndex = 0;
				for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
					if (MiMainActivity.SERVICE_ID_ARR[i].equals(typeUUID)) {
						deviceIDIndex = i;
					}
				}
				// An unknown UUID also counts as mono here.
				boolean isMono = !(deviceIDIndex > 0) ? true : false;
				if (!isMono) {
					// Payload layout: white, R, G, B, mode, then three effect parameters.
					byte[] mByteArray = {(byte) A, (byte) R, (byte) G, (byte) B, (byte) mode, (byte) v1, (byte) v2, (byte) v3};
					mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_FLASH, mByteArray);
				}
			}
		}
	}


	/**
	 * Same guards as flashToggleAction.
	 */
	public void flashToggleIOSAction(View view){
		if (mBluetoothLeService.getAllAddrFromAllDevices().length <= 0) {
			return;
		}
		if (!hasControlledColorBulb()) {
			return;
		}
		flashToggleIOSActionReal(false);
	}

	/**
	 * Toggles between one effect and off. The first press moves -1 to 0 and sends mode 3 with R
	 * 120 and G 110; the next moves 0 to 1, which is above 0, resets to -1 and restores the color.
	 * flashToggleIndex is shared with the other effects, so an index they left at 1 ends the
	 * effect on the first press.
	 */
	public void flashToggleIOSActionReal(boolean directOff){
		flashToggleIndex += 1;
		// Any index above 0 ends the effect.
		if (flashToggleIndex > 0 || directOff) {
			flashToggleIndex = -1;
		}
		int A = 0, R = 0, G = 0, B = 0;
		int mode = 0;
		int v1 = 0, v2 = 0, v3 = 0;
		String effectName;
		if (flashToggleIndex == -1) {
			updateHexValue(selectedColor, false);
			return;
		} else if (flashToggleIndex == 0) {
			R = 120;
			G = 110;
			mode = 3;
			v1 = 0;
			v2 = 1;
			v3 = 3;
			effectName = getString(com.misalin.androidplaybulbcolor.R.string.hsv_flash) + " 4";
		}
		if (mBluetoothLeService != null) {
			String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
			for (int idx = 0; idx < addresses.length; idx++) {
				String address = addresses[idx];
				String typeUUID = mBluetoothLeService.getDeviceUUIDFromAddress(address);
				int deviceIDIndex = 0;
				for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
					if (MiMainActivity.SERVICE_ID_ARR[i].equals(typeUUID)) {
						deviceIDIndex = i;
					}
				}
				boolean isMono = !(deviceIDIndex > 0) ? true : false;
				if (!isMono) {
					byte[] mByteArray = {(byte) A, (byte) R, (byte) G, (byte) B, (byte) mode, (byte) v1, (byte) v2, (byte) v3};
					mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_FLASH, mByteArray);
				}
			}
		}
	}


	/**
	 * Opens MiSphereBaseActivity for a single device, with the same detail choice as settingClick.
	 */
	public void papaAction(View view) {
		int resultStatus = getConnectStatusInfo();
		if (resultStatus == 2) {
			return;
		} else if (resultStatus == 1) {
			return;
		} else if (resultStatus == 0) {
			Intent intent = new Intent(this, MiSphereBaseActivity.class);
			if (mBluetoothLeService.getFirstConnectedDevice() == null) {
				return;
			}
			String name = mBluetoothLeService.getFirstConnectedDevice().getGatt().getDevice().getName();
			String deviceAddress = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
			String deviceUUID = mBluetoothLeService.getFirstConnectedDevice().getDeviceUUID();

			if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
				name = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getGatt().getDevice().getName();
				deviceAddress = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
				deviceUUID = mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID();
			}
			intent.putExtra("DEVICE_NAME", name);
			intent.putExtra("DEVICE_ADDRESS", deviceAddress);
			intent.putExtra("DEVICE_UUID", deviceUUID);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Opens MiFlashSetActivity with the last flash payload and the current colors. It marks
	 * isCalledFlashView so onResume re-reads the color when the user comes back.
	 */
	public void flashCustomAction(View view) {
		stopTimer();
        // Consumed once in onResume.
        isCalledFlashView = true;
		Intent intent = new Intent(this, MiFlashSetActivity.class);
		if (getConnectStatusInfo() == 0) {
			intent.putExtra("IS_SINGLE_DEVICE", "true");
			if (isSecurityDevice()) {
				intent.putExtra("IS_SHOW_SECURITY", "true");
			} else {
				intent.putExtra("IS_SHOW_SECURITY", "false");
			}
		} else {
			intent.putExtra("IS_SINGLE_DEVICE", "false");
		}
		// Null when no flash read has arrived yet.
		intent.putExtra("flashByte", flashByte);
		intent.putExtra("selectedWhiteColor", selectedWhiteColor);
		intent.putExtra("selectedColor", selectedColor);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Same guards as flashToggleAction.
	 */
	public void candleEffectAction(View view){
		if (mBluetoothLeService.getAllAddrFromAllDevices().length <= 0) {
			return;
		}
		if (!hasControlledColorBulb()) {
			return;
		}
		candleEffectActionReal(false);
	}

	/**
	 * Sends the candle effect, alternating modes 4 and 5 through the shared flashToggleIndex. From
	 * -1 the presses send 4, 5, 4, then reset and send 4, 5, 4, and so on. The payload carries the
	 * current white and color, the mode, then 0, 1, 0.
	 */
	public void candleEffectActionReal(boolean directOff){
		String effectName = getString(R.string.hsv_flash) + " 4";
		Log.d("MiSelectHSVActivity", "Color Effect : " + candleToggleIndex);
		// An index above 1, or directOff, restarts the sequence at -1.
		if (flashToggleIndex > 1 || directOff) {
			flashToggleIndex = -1;
		}

		// Mode 5 is used only when the index is 0 before the increment below.
		int mode = 4;
		if (flashToggleIndex == 0) {
			mode = 5;
		}
		flashToggleIndex += 1;
		if (mBluetoothLeService != null) {
			String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
			for (int idx = 0; idx < addresses.length; idx++) {
				String address = addresses[idx];
				String typeUUID = mBluetoothLeService.getDeviceUUIDFromAddress(address);
				int deviceIDIndex = 0;
				for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
					if (MiMainActivity.SERVICE_ID_ARR[i].equals(typeUUID)) {
						deviceIDIndex = i;
					}
				}
				// This effect targets type indexes 3 and above, a narrower set than the
				// index-above-0 test used elsewhere.
				boolean isColor = deviceIDIndex >= 3 ? true : false;
				if (isColor) {
					// The same white, R, G, B layout as the flash effects, followed by this
					// effect's mode and parameters.
					byte[] mByteArray = {(byte) Color.red(selectedWhiteColor), (byte) Color.red(selectedColor), (byte) Color.green(selectedColor), (byte) Color.blue(selectedColor), (byte) mode, 0x00, 0x01, 0x00};
					mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(idx, DEVICE_CHAR_FLASH, mByteArray);
				}
			}
		}
	}

	/**
	 * Switches to color mode with white 0 and starts the cycling effect. Each timer tick is posted
	 * to autoHideTapHandler so random runs on the main thread. It runs until stopTimer is called
	 * by another action.
	 */
	public void selectPaopaoColorAction(View view) {
		Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
		// Clearing the flag keeps the color switch listener from restoring the saved color.
		haveFirstLoadBrightnessValue = false;
		swtich_Color.setChecked(true);
		haveFirstLoadBrightnessValue = true;
		int tempWhite = Color.argb(0xFF, 0, 0, 0);
		isInitLoadColor = false;
		selectedWhiteColor = tempWhite;
		// The Runnable is handed to mInternalTimer, which calls it on each tick.
		mInternalTimer.start(new Runnable() {
			@Override
			public void run() {
				// autoHideTapHandler is a Handler made on the main thread, so the write and the
				// counter update happen there.
				autoHideTapHandler.post(new Runnable() {
					@Override
					public void run() {
						randomStep++;
						random(randomStep);
						Log.i("------------", "run: random "+randomStep);
					}
				});
			}
		});
	}

    /**
     * Singleton from InternalTimer.getInstance, created in onCreate.
     */
    private InternalTimer mInternalTimer;

    private void stopTimer() {
        mInternalTimer.stop();
    }

    /**
     * Color presets stop the cycling, turn the color switch on with haveFirstLoadBrightnessValue
     * cleared (so checkColorSwitchStatus does not send the saved color first), set white to 0 and
     * write the preset color.
     */
    public void selectRedColorAction(View view) {
        stopTimer();
        Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
        // With the flag false, checkColorSwitchStatus shows the color controls but skips its
        // restore branch.
        haveFirstLoadBrightnessValue = false;
        swtich_Color.setChecked(true);
        haveFirstLoadBrightnessValue = true;
		int tempWhite = Color.argb(0xFF, 0, 0, 0);
		int tempColor = Color.argb(0xFF, 255, 0, 0);
		isInitLoadColor = false;
		selectedWhiteColor = tempWhite;
		selectedColor = tempColor;
		updateHexValue(tempColor, false);
    }

    /**
     * Green preset, same steps as the red one.
     */
    public void selectGreenColorAction(View view) {
        stopTimer();
        Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
        haveFirstLoadBrightnessValue = false;
        swtich_Color.setChecked(true);
        haveFirstLoadBrightnessValue = true;
		int tempWhite = Color.argb(0xFF, 0, 0, 0);
		int tempColor = Color.argb(0xFF, 0, 255, 0);
		isInitLoadColor = false;
		selectedWhiteColor = tempWhite;
		selectedColor = tempColor;
		updateHexValue(tempColor, false);
    }

    /**
     * Blue preset, same steps as the red one.
     */
    public void selectBlueColorAction(View view) {
        stopTimer();
        Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
        haveFirstLoadBrightnessValue = false;
        swtich_Color.setChecked(true);
        haveFirstLoadBrightnessValue = true;
		int tempWhite = Color.argb(0xFF, 0, 0, 0);
		int tempColor = Color.argb(0xFF, 0, 0, 255);
		isInitLoadColor = false;
		selectedWhiteColor = tempWhite;
		selectedColor = tempColor;
		updateHexValue(tempColor, false);
    }

    /**
     * White preset: the color switch goes off and white goes to 255, with black sent as the color.
     * selectedColor is left unchanged for a later switch back to color.
     */
    public void selectWhiteColorAction(View view) {
        stopTimer();
        Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
        haveFirstLoadBrightnessValue = false;
        // Turning the switch off also runs checkColorSwitchStatus, which saves selectedColor and
        // writes white 255 once before this method writes again.
        swtich_Color.setChecked(false);
        haveFirstLoadBrightnessValue = true;
		int tempWhite = Color.argb(0xFF, 255, 255, 255);
		int tempColor = Color.argb(0xFF, 0, 0, 0);
		isInitLoadColor = false;
		selectedWhiteColor = tempWhite;
		updateHexValue(tempColor, false);
    }

	/**
	 * Color mode with all three color channels at 255 and white 0. Unlike the other presets it
	 * does not stop the cycling timer.
	 */
	public void selectFullWhiteColorAction(View view) {
		Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
		haveFirstLoadBrightnessValue = false;
		swtich_Color.setChecked(true);
		haveFirstLoadBrightnessValue = true;
		int tempWhite = Color.argb(0xFF, 0, 0, 0);
		int tempColor = Color.argb(0xFF, 255, 255, 255);
		isInitLoadColor = false;
		selectedWhiteColor = tempWhite;
		selectedColor = tempColor;
		updateHexValue(tempColor, false);
	}

	/**
	 * Remembers the current color unless it is already black, then writes black.
	 */
	public void selectColorBrightMinAction(View view) {
		valueSlider.setProgress(0);
		// Only a non-black color is remembered, so pressing off twice keeps the earlier color.
		if (Color.red(selectedColor) != 0 || Color.green(selectedColor) != 0 || Color.blue(selectedColor) != 0) {
			prevOnOffSwitchColorValue = selectedColor;
		}
		selectedColor = Color.argb(0xFF, 0, 0, 0);
		updateHexValue(selectedColor, false);
	}
	/**
	 * The color restored by selectColorBrightMaxAction. It starts black.
	 */
	int prevOnOffSwitchColorValue = Color.argb(0xFF, 0, 0, 0);
	/**
	 * If the bulb shows black, the remembered color is restored; otherwise the slider's
	 * turnOnColor handles it.
	 */
	public void selectColorBrightMaxAction(View view) {
		isInitLoadColor = false;
		// A black color can only be restored from prevOnOffSwitchColorValue.
		if (Color.red(selectedColor) == 0 && Color.green(selectedColor) == 0 && Color.blue(selectedColor) == 0) {
			selectedColor = prevOnOffSwitchColorValue;
			updateHexValue(selectedColor, false);
		} else {
			valueSlider.turnOnColor();
		}
	}

	/**
	 * Sets white to 0 and moves the bar to match.
	 */
	public void selectMonoBrightMinAction(View view) {
		whiteBar.setProgress(0);
		selectedWhiteColor = Color.argb(0xFF, 0, 0, 0);
		updateHexValue(selectedColor, false);
	}

	/**
	 * Sets white to 255 and moves the bar to match.
	 */
	public void selectMonoBrightMaxAction(View view) {
		whiteBar.setProgress(whiteBar.getMax());
		selectedWhiteColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
		updateHexValue(selectedColor, false);
	}
	/**
	 * Classifies an ARGB value whose alpha carries the white level. Examples: 0xFF00FF00 (white
	 * and color) turns color on, writes it and returns -1; 0x80000000 (white only) returns 1;
	 * 0x00FF0000 returns 2; 0x00000000 returns 0.
	 */
	public int checkColorBulbReturnColor(int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int alpha = Color.alpha(color);
		int state = 1; // -1: color applied, 0: white bulb, 1: null, 2: color bulb

		// A value with white and some color is applied at once, with white cleared.
		if (alpha > 0) {
			if (red > 0 || green > 0 || blue > 0) {
				Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
				swtich_Color.setChecked(true);
				state = -1;
				haveFirstLoadBrightnessValue = false;
				selectedWhiteColor = Color.argb(0xFF, 0, 0, 0);
				updateHexValue(color, false);
			}
		} else {
			if (red <= 0 && green <= 0 && blue <= 0) {
				state = 0;
			} else {
				state = 2;
			}
		}
		return state;
	}

	/**
	 * Shows the color or white control group for a value classified by checkColorBulbReturnColor.
	 * A -1 result has already been applied and changes nothing further.
	 */
	public void changeColorControlUIState(int color) {
		RelativeLayout color_slider_group = (RelativeLayout) findViewById(R.id.color_slider_group_view);
		RelativeLayout white_slider_group = (RelativeLayout) findViewById(R.id.white_slider_group_view);
		Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
		ImageView color_picker_mask = (ImageView) findViewById(R.id.color_picker_mask);
		// This call can itself write the color and set the switch.
		int checkResult = checkColorBulbReturnColor(color);
		Log.d("QQQQ", "checkResult : " + checkResult);
		if (checkResult == -1) {
			return;
		}
		// Only state 2 shows the color controls; states 0 and 1 show the white ones.
		boolean isColorBulb = checkResult == 2 ? true : false;
		if (isColorBulb) {
			color_slider_group.setVisibility(View.VISIBLE);
			white_slider_group.setVisibility(View.INVISIBLE);
			color_picker_mask.setVisibility(View.INVISIBLE);
			// Detached so setChecked does not trigger checkColorSwitchStatus.
			swtich_Color.setOnCheckedChangeListener(null);
			swtich_Color.setChecked(true);
			swtich_Color.setOnCheckedChangeListener(colorSwitchListener);
		} else {
			color_slider_group.setVisibility(View.INVISIBLE);
			white_slider_group.setVisibility(View.VISIBLE);
			color_picker_mask.setVisibility(View.VISIBLE);
			swtich_Color.setOnCheckedChangeListener(null);
			swtich_Color.setChecked(false);
			swtich_Color.setOnCheckedChangeListener(colorSwitchListener);
		}
		Log.d(TAG, "Check Color State Finished");
	}

	CompoundButton.OnCheckedChangeListener lightSwitchListener;
	CompoundButton.OnCheckedChangeListener colorSwitchListener;
	/**
	 * Applies the color switch's state. Off shows the white controls, saves selectedColor and
	 * writes full white. On shows the color controls unless the device is mono, and after the
	 * first load restores the saved color, or white when the saved color is black.
	 */
	private void checkColorSwitchStatus() {
		if (mBluetoothLeService.getFirstConnectedDevice() == null) {
			return;
		}
		Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
		// Any switch change stops the cycling colors.
		stopTimer();
		RelativeLayout color_slider_group = (RelativeLayout) findViewById(R.id.color_slider_group_view);
		RelativeLayout white_slider_group = (RelativeLayout) findViewById(R.id.white_slider_group_view);
		ImageView color_picker_mask = (ImageView) findViewById(R.id.color_picker_mask);
		Log.d("QQQQ", "colorSwitch : " + swtich_Color.isChecked());
		isInitLoadColor = false;
		// Switch off: white goes to the bar's maximum, 255.
		if (!swtich_Color.isChecked()) {
			color_slider_group.setVisibility(View.INVISIBLE);
			white_slider_group.setVisibility(View.VISIBLE);
			color_picker_mask.setVisibility(View.VISIBLE);
			// Every channel comes from the bar's maximum, so the white level read later is 255.
			selectedWhiteColor = Color.argb(whiteBar.getMax(), whiteBar.getMax(), whiteBar.getMax(), whiteBar.getMax());
			int tempSavedColor = selectedColor;
			savedSelectedColor = tempSavedColor;
			updateHexValue(tempSavedColor, false);
			isColorChecked = false;
		} else {
			// Mono devices cannot use color controls.
			if (isMonoState) {
				// This setChecked re-enters the method through the listener and takes the off
				// branch.
				swtich_Color.setChecked(false);
				color_slider_group.setVisibility(View.INVISIBLE);
				white_slider_group.setVisibility(View.VISIBLE);
				color_picker_mask.setVisibility(View.VISIBLE);
			} else {
				color_slider_group.setVisibility(View.VISIBLE);
				white_slider_group.setVisibility(View.INVISIBLE);
				color_picker_mask.setVisibility(View.INVISIBLE);
				// Before the first load nothing is restored.
				if (haveFirstLoadBrightnessValue) {
					// A black saved color shows white (255,255,255) on the UI without writing; any
					// other saved color is written.
					if (Color.red(savedSelectedColor) == 0 && Color.green(savedSelectedColor) == 0 && Color.blue(savedSelectedColor) == 0) {
						isInitLoadColor = false;
						changeColorUILayoutFromColorInt(Color.argb(0xFF, 255, 255, 255));
					} else {
						updateHexValue(savedSelectedColor, false);
					}
				}
				isColorChecked = true;
			}
		}
	}

	/**
	 * Hides the second flash button group when the highest type index among the relevant devices
	 * is 0 or 4. The relevant devices are the specified device if it resolves, otherwise all of
	 * them.
	 */
	private void checkShowHideBulbLayout() {
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		// A resolved specified device is the only one considered.
		if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {
			addresses = new String[] {mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress()};
		}
		// Keeps the largest matching index, so a single color device is enough to show the group.
		int highestDeviceIDIndex = 0;
		for (int idx = 0; idx < addresses.length; idx++) {
			String addr = addresses[idx];
			String uuidFromAddr = mBluetoothLeService.getDeviceUUIDFromAddress(addr);
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(uuidFromAddr)) {
					if (highestDeviceIDIndex < i) {
						highestDeviceIDIndex = i;
					}
				}
			}
		}
		RelativeLayout flash_btn_group2 = (RelativeLayout) findViewById(R.id.flash_btn_group2);
		flash_btn_group2.setVisibility(View.VISIBLE);
		// Index 0 (mono or unknown) and index 4 hide the group.
		if (highestDeviceIDIndex == 0 || highestDeviceIDIndex == 4) {
			flash_btn_group2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * playerIntent is reused for every command to MusicPlayerService; each command is set as the
	 * "player_action" extra.
	 */
	private void initPlayer() {
		playerIntent = new Intent(this, MusicPlayerService.class);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * Reused intent; each call overwrites its "player_action" extra.
	 */
	private Intent playerIntent;
	private AudioManager audioManager = null;
	/**
	 * Keeps isPlayingAudio in step with MusicPlayerService broadcasts.
	 */
	private final BroadcastReceiver playerBroadcastReceiver = new BroadcastReceiver() {
		        @Override
			public void onReceive(Context c, Intent i) {
			updatePlayerUI(i);
		}
	};

	/**
	 * currentAudioLevel -1 means no volume is saved. notifyMode -1 means no mode has been
	 * announced yet, so the first mode always notifies.
	 */
	private int currentAudioLevel = -1, targetAudioDirection = -1, eachAudioLevel = 0, notifyMode = -1;
    /**
     * Delay between volume steps of the ramp.
     */
    private static final int UPDATE_VOL_FREQUENCY = 450; //ms
    private Handler volHandler = new Handler();
    /**
     * Moves the music volume one step toward targetAudioLevel and reposts itself every 450 ms
     * until it gets there. Example: from 10 to 4 takes six steps, about 2.7 s. Mode 1 stops the
     * ramp, and mode 3 stops playback when the volume reaches 0.
     */
    private final Runnable startRunVolCode = new Runnable() {

		@Override
		public void run() {
            // targetMode 1 never ramps.
            if (targetMode == 1) {
                return;
            }
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentLevel == targetAudioLevel) {
				return;
			}
			// One step in whichever direction closes the gap.
			int newVol = currentLevel > targetAudioLevel ? currentLevel - 1 : currentLevel + 1;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, 0);
			// Mode 3 ends playback once the volume reaches 0.
			if (targetMode == 3 && newVol == 0) {
				stopClick(null);
			}
			// Reposting continues until the level is reached or the mode becomes 1.
			volHandler.postDelayed(startRunVolCode, UPDATE_VOL_FREQUENCY);
		}
	};
	/**
	 * targetAudioLevel is the volume the ramp aims at; targetMode is the alarm mode from the last
	 * notification.
	 */
	private int targetAudioLevel = 0, targetMode = 0;
	/**
	 * isWakeUpInit limits the wake-up volume reset to once per alarm; isPlayingAudio mirrors the
	 * player service.
	 */
	private boolean isWakeUpInit = false, isPlayingAudio = false;
	/**
	 * Only the string "true" in the "is_playing" extra counts as playing.
	 */
	private void updatePlayerUI(Intent i) {
		String isPlayAudioStr = i.getStringExtra("is_playing");
		Log.d("updatePlayerUI 2", "Is received broadcast A : " + isPlayAudioStr);
		Log.d("updatePlayerUI 2", "Is received broadcast B : " + isPlayAudioStr);
		Log.d("MPS", "updatePlayerUI 2 Is received broadcast (isPlayAudioStr) : " + isPlayAudioStr);

		// The extra must be present.
		if (isPlayAudioStr.equals("true")) {
			isPlayingAudio = true;
			Log.d("updatePlayerUI 3", "Is received broadcast B : " + isPlayingAudio);
		} else {
			isPlayingAudio = false;
			Log.d("updatePlayerUI 4", "Is received broadcast B : " + isPlayingAudio);
		}
	}
	/**
	 * Asks MusicPlayerService to stop.
	 */
	public void stopClick(View view) {
		playerIntent.putExtra("player_action", "stop");
		startService(playerIntent);
	}

	boolean isStopIncreaseAudio = false;
	/**
	 * Ignored while the music controls are hidden, which is the case until showConnectAudioBTAlert
	 * runs.
	 */
	public void playClick(View view) {
		if (isHideMusic) {
			return;
		}
		playClickReal(false);
	}

	/**
	 * "autoplay" is sent when ignoreNotify is true and "play" otherwise; every caller in this
	 * class passes false.
	 */
	public void playClickReal(boolean ignoreNotify) {
		if (ignoreNotify) {
			playerIntent.putExtra("player_action", "autoplay");
			startService(playerIntent);
		} else {
			playerIntent.putExtra("player_action", "play");
			startService(playerIntent);
		}
	}

	/**
	 * Backward and forward send their commands the same way as play.
	 */
	public void backwardClick(View view) {
		playerIntent.putExtra("player_action", "backward");
		startService(playerIntent);
	}

	public void forwardClick(View view) {
		playerIntent.putExtra("player_action", "forward");
		startService(playerIntent);
	}

	// Change Brightness Value After Received A Signal
	private void changeBrightnessValueAfterReceivedSignal(boolean isChanged) {
		// The light switch mirrors brightLevel, on when it is nonzero. The listener is detached so
		// lightClick does not fire. The argument does not change what happens.
		Switch swtich_Light = (Switch) findViewById(R.id.switch_Light);
		if (brightLevel == 0) {
			swtich_Light.setOnCheckedChangeListener(null);
			swtich_Light.setChecked(false);
			swtich_Light.setOnCheckedChangeListener(lightSwitchListener);
		} else {
			swtich_Light.setOnCheckedChangeListener(null);
			swtich_Light.setChecked(true);
			swtich_Light.setOnCheckedChangeListener(lightSwitchListener);
		}
	}

	/**
	 * Applies a color alarm-clock notification. Bytes 0..3 are white, R, G, B in the write order,
	 * and bytes 4..7 drive the volume handling, so the payload needs eight bytes. Black RGB
	 * switches to the white controls; any color shows the color controls.
	 */
	public void setColorBulbAlarmClockWithByte(byte[] dataByte) {
		final StringBuilder stringBuilder = new StringBuilder(dataByte.length);
		// Exactly the first four bytes form the color string.
		for (int i = 0; i < 4; i++) {
			stringBuilder.append(String.format("%02X", dataByte[i]));
		}
		String colorStr = stringBuilder.toString();
		Log.d("Color", "colorStr = " + colorStr + " , DB = " + dataByte[0] + " , Act = " + (dataByte[4] & 0xFF) + " , status = " + (dataByte[6] & 0xFF));
		// As in displayData, alpha carries the white level.
		int resultColor = ColorPickerPreference.convertToColorInt(colorStr);
		Switch swtich_Color = (Switch) findViewById(R.id.switch_Color);
		// The listener stays detached through both setChecked calls, so neither runs
		// checkColorSwitchStatus.
		swtich_Color.setOnCheckedChangeListener(null);
		swtich_Color.setChecked(true);
		// Black RGB clears the switch, and any color keeps it on.
		if (Color.red(resultColor) == 0 && Color.green(resultColor) == 0 && Color.blue(resultColor) == 0) {
			if (swtich_Color.isChecked()) {
				swtich_Color.setChecked(false);
			}
		} else {
			if (!swtich_Color.isChecked()) {
				swtich_Color.setChecked(true);
			}
		}
		RelativeLayout color_slider_group = (RelativeLayout) findViewById(R.id.color_slider_group_view);
		RelativeLayout white_slider_group = (RelativeLayout) findViewById(R.id.white_slider_group_view);
		ImageView color_picker_mask = (ImageView) findViewById(R.id.color_picker_mask);
		// White path: isInitLoadColor is set so changeColorUILayoutFromColorInt does not move the
		// slider. The level is recomputed from byte 0 as white/12.75.
		if (!swtich_Color.isChecked()) {
			color_slider_group.setVisibility(View.INVISIBLE);
			white_slider_group.setVisibility(View.VISIBLE);
			color_picker_mask.setVisibility(View.VISIBLE);
			swtich_Color.setOnCheckedChangeListener(colorSwitchListener);
			// Set before the UI update so the slider keeps its position.
			isInitLoadColor = true;
			changeColorUILayoutFromColorInt(resultColor);
			// byte 0 masked to 0..255: 255 gives level 20.
			int dbValue = dataByte[0] & 0xFF;
			brightLevel = (int) (dbValue / 12.75);
            changeBrightnessValueAfterReceivedSignal(false);
			setColorAlarmClockWithByte(dataByte);
			return;
		}
		// Color path: the wheel, slider and selectedColor take the notified color directly.
		color_slider_group.setVisibility(View.VISIBLE);
		white_slider_group.setVisibility(View.INVISIBLE);
		color_picker_mask.setVisibility(View.INVISIBLE);
		colorWheel.setColor(resultColor);
		valueSlider.setColor(resultColor, false, false);
		valueSlider.adjustSetColorValuePosition();
		selectedColor = resultColor;

		setColorAlarmClockWithByte(dataByte);
		swtich_Color.setOnCheckedChangeListener(colorSwitchListener);
	}

	/**
	 * Kept so a running animation can be stopped before it is replaced and in onDestroy.
	 */
	AnimationDrawable battAnimation = null;
	/**
	 * Returns false and does nothing without the service or a resolved specified device. Byte 7
	 * equal to 4 drops the device. For the listed type indexes it shows the battery icon; with
	 * non-null bytes it also stops the old animation and requests a battery read, returning true.
	 */
	public boolean isPlaybulbGardenBattNotification(byte[] dataByte) {
		ImageView battImageView = (ImageView) findViewById(R.id.battImageView);
		if (mBluetoothLeService == null) {
			return false;
		}
		if (mBluetoothLeService.getFirstSpecifiedConnectedDevice() == null) {
			return false;
		}
		// Byte 7 equal to 4 means the device is dropped and the screen closes.
		if (dataByte != null && (dataByte[7] & 0xFF) == 4) {
			Log.d(TAG, "Received Change Mesh System Bytes");
			disconnectCurrentFailedDevice();
			return false;
		}
		// Any type index not in this list returns before the icon is touched.
		if (!(mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[5]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[13]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[16]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[18]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[19]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[20]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[29]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[32]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[33]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[34]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[35]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[36]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[37]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[38]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[24]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[57]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[45]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[57]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[46]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[54]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[53]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[47]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[48]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[49]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[50]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[51]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[52]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[60]) ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[61])  ||
				mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceUUID().equals(MiMainActivity.SERVICE_ID_ARR[58]))) {
			return false;
		}
		// The icon becomes visible even when no bytes were given.
		battImageView.setVisibility(View.VISIBLE);
		if (dataByte == null) {
			return false;
		}
		Log.d("MiSelectHSVActivity", "CFFFFFFFF");
		// The old animation stops while the new reading is fetched.
		if (battAnimation != null) {
			battAnimation.stop();
		}


		Log.d("MiSelectHSVActivity", "Start Read DEVICE_CHAR_BATT_LEVEL");
		// The reading arrives in displayData and is drawn by the method below.
		mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_BATT_LEVEL);

		return true;
	}


	/**
	 * Draws the battery icon from a read of at least two bytes. When charging, a looping animation
	 * runs from the current fill level up to full; otherwise two identical frames show a still
	 * image. Thresholds: 100, 80, 60, 40, 20, below 20.
	 */
	public boolean isPlaybulbGardenBattNotificationReal(byte[] dataByte) {

		if (dataByte == null) {
			return false;
		}
		if (dataByte != null && dataByte.length < 2) {
			return false;
		}

		// Byte 0 is the battery level, masked to 0..255. Byte 1 equal to 1 means charging.
		int batteryLevel = dataByte[0] & 0xFF;
		int isChargingValue = dataByte[1] & 0xFF;
		ImageView battImageView = (ImageView) findViewById(R.id.battImageView);

		if (battAnimation != null) {
			battAnimation.stop();
		}

		// Example while charging at 45%: frames 2, 3, 4 and 5, one second each, looping.
		if (isChargingValue == 1) {
			if (batteryLevel == 100) {
				battAnimation = null;
				// Each branch builds a new animation; the previous one was stopped above.
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 80) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 60) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_3), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 40) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_2), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_3), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 20) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_b1), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_2), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_3), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_b0), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_b1), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_2), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_3), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			}
		} else {
			// Not charging: 45% shows color_batt_2 only, and under 20% shows color_batt_0.
			if (batteryLevel == 100) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_5), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 80) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_4), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 60) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_3), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_3), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 40) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_2), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_2), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else if (batteryLevel >= 20) {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_1), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_1), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			} else {
				battAnimation = null;
				battAnimation = new AnimationDrawable();
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_0), 1000);
				battAnimation.addFrame(getResources().getDrawable(R.drawable.color_batt_0), 1000);
				battAnimation.setOneShot(false);
				battImageView.setBackgroundResource(R.drawable.color_batt_b0);
				battImageView.setImageDrawable(battAnimation);
				battAnimation.start();
			}
		}
		return true;
	}

	/**
	 * Shows the water-drop icon for an alarm notification of at least eight bytes. Byte 7 equal to
	 * 2 sets the low image and 3 the high image. Any other value leaves the image unchanged but
	 * still makes the icon visible.
	 */
	public boolean isPlaybulbAromaWaterNotificationReal(byte [] dataByte) {
		if (dataByte == null) {
			return false;
		}
		if (dataByte != null && dataByte.length < 8) {
			return false;
		}
		// Byte 7 is masked to 0..255 before comparing.
		int waterStatVal = dataByte[7] & 0xFF;
		ImageView drop_ImageView = (ImageView) findViewById(R.id.dropImageView);
		drop_ImageView.setVisibility(View.VISIBLE);
		Log.d("MiSelectHSVActivity", "WaterStatVal in A : " + waterStatVal);
		// 2 shows the low drop image and 3 the high one.
		if (waterStatVal == 2) {
			drop_ImageView.setBackgroundResource(R.drawable.color_drop_low);
		} else if (waterStatVal == 3) {
			drop_ImageView.setBackgroundResource(R.drawable.color_drop_high);
		}
		return true;
	}
	/**
	 * Copies one bulb's color to the others. Byte 6 must be 0xFF and byte 7 must not be 2 or 3.
	 * Nothing is sent when no device is connected, when any control address is specified, or when
	 * "isBlowActValue" is "false"; the method still returns true in those cases. It reads bytes 4,
	 * 6 and 7, so the payload needs eight bytes.
	 */
	public boolean isBlowNotification(String address, byte[] dataByte) {
		final StringBuilder stringBuilder = new StringBuilder(dataByte.length);
		int i = 0;
		for (byte byteChar : dataByte) {
			if (i < 4) {
				stringBuilder.append(String.format("%02X", byteChar));
			}
			i++;
		}
		String colorStr = stringBuilder.toString();
		Log.d("Color", "(isBlowNotification) colorStr = " + colorStr + " , DB = " + dataByte[0] + " , Act = " + (dataByte[4] & 0xFF) + " , status = " + (dataByte[6] & 0xFF));
		int resultColor = ColorPickerPreference.convertToColorInt(colorStr);
		// Only 0xFF in byte 6 counts as a blow.
		int value = dataByte[6] & 0xFF;
		if (value != 0xFF) {
			return false;
		}
		// Byte 7 values 2 and 3 are the water states handled by the water-notification method.
		if ((dataByte[7] & 0xFF) == 2) {
			return false;
		}
		if ((dataByte[7] & 0xFF) == 3) {
			return false;
		}

		// canCallState starts true; each of the three checks below can turn it off.
		boolean canCallState = true;
		if (getConnectStatusInfo() == 1) {
			canCallState = false;
		}
		// Any specified control address list, even an empty one, blocks the effect.
		if (mBluetoothLeService.getSpecifiedControlDeviceAddress() != null) {
			canCallState = false;
		}
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// Only the explicit value "false" turns it off; an unset preference keeps it on.
		if (p.getString("isBlowActValue", "").equals("false")) {
			canCallState = false;
		}
		if (canCallState) {
			Log.d("Color", "Start FF Blow Effect");
			// White from the notification's alpha, color from its RGB, as in
			// changeColorUILayoutFromColorInt.
			int tempWhite = Color.argb(0xFF, Color.alpha(resultColor), Color.alpha(resultColor), Color.alpha(resultColor));
			int showColor = Color.argb(0xFF, Color.red(resultColor), Color.green(resultColor), Color.blue(resultColor));
			isInitLoadColor = false;
			selectedWhiteColor = tempWhite;
			// The sender's address is excluded, so only the other bulbs change.
			updateHexValue(showColor, false, address);
		}
		return true;
	}
	/**
	 * Adjusts the music volume from a color alarm notification. Byte 4 is the volume action, byte
	 * 5 the progress, byte 6 the mode and byte 7 the done flag. Bytes are read signed, so 0x80
	 * gives -128.
	 */
	public void setColorAlarmClockWithByte(byte[] dataByte) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// Action 1 starts playback and may raise the volume, action 2 may lower it, action 4 can
		// stop playback once the alert has been confirmed, and action 0 does nothing.
		int volActValue = dataByte[4];
		int volValue = dataByte[5];
		int mode = dataByte[6];
		int isAlarmComplete = dataByte[7];
		Log.d("Color2", "Vol Act = " + volActValue + " , Val = " + volValue + " isComplete = " + isAlarmComplete);
		// Action 0 leaves the volume and player alone.
		if (volActValue == 0x00) {
			return;
		}
		// Action 1 starts playback if the player is not already playing.
		if (volActValue == 0x01) {
			if (!isPlayingAudio) {
                playClickReal(false);
			}
		}
		String valueStr = "0";
		// Done: the volume jumps to the stored target for mode 0, 2 or 3 (preference default "0").
		// It raises only for action 1 and lowers only for action 2. The ramp state is reset for
		// the next alarm.
		if (isAlarmComplete == 0x01) {
			isCompletedColorAction = true;
			diffColorVol = 0;
			// The target is read from "wakeVolumnValue" followed by the mode number.
			if (mode == 0) {
				valueStr = p.getString("wakeVolumnValue0", "0");
			}
			if (mode == 2) {
				valueStr = p.getString("wakeVolumnValue2", "0");
			}
			if (mode == 3) {
				valueStr = p.getString("wakeVolumnValue3", "0");
			}
			boolean checkWakeSetVol = false;
			// The target must parse as an integer.
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < Integer.parseInt(valueStr) && volActValue == 0x01) {
				checkWakeSetVol = true;
			}
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > Integer.parseInt(valueStr) && volActValue == 0x02) {
				checkWakeSetVol = true;
			}
			if (checkWakeSetVol) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(valueStr), 0);
			}
			// A target of 0 with action 2 stops playback. Action 4 stops it only after the alert's
			// OK button was pressed.
			if (Integer.parseInt(valueStr) == 0 && volActValue == 0x02) {
				if (isPlayingAudio) {
					stopClick(null);
				}
			} else if (volActValue == 0x04) {
				if (isStopIncreaseAudio) {
					stopClick(null);
					isStopIncreaseAudio = false;
				}
			}
			isCompletedColorAction = true;
			// Any open dialog is replaced by the received alert below.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// The alert is shown for actions 1 and 2 in modes 0, 2 and 3.
			if (volActValue > 0 && volActValue < 3) {
				if (mode != 1 && mode < 4) {
					showReceivedAlert();
				}
			}
		} else if (isAlarmComplete == 0x00) {
			// The first in-progress packet after a finished one sets up the ramp. The step is
			// |start - target| / 100 per progress unit, and when lowering the ramp starts from the
			// target.
			if (isCompletedColorAction) {
				isCompletedColorAction = false;
				diffColorVol = 0;
				if (mode == 0) {
					valueStr = p.getString("wakeVolumnValue0", "0");
				}
				if (mode == 2) {
					valueStr = p.getString("wakeVolumnValue2", "0");
				}
				if (mode == 3) {
					valueStr = p.getString("wakeVolumnValue3", "0");
				}
				boolean checkWakeSetVol = false;
				// The start point is the music volume at the moment the ramp begins.
				initColorVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (initColorVol < Integer.parseInt(valueStr) && volActValue == 0x01) {
					checkWakeSetVol = true;
				}
				if (initColorVol > Integer.parseInt(valueStr) && volActValue == 0x02) {
					checkWakeSetVol = true;
				}
				if (checkWakeSetVol) {
					// Example raise: start 3, target 13 gives a step of 0.1, so progress 50 sets 3
					// + 5 = 8.
					diffColorVol = initColorVol - Integer.parseInt(valueStr);
					diffColorVol /= 100;
					if (diffColorVol < 0) {
						diffColorVol *= -1;
					}
					// Example lower: start 12, target 2 gives a step of 0.1 from 2, so progress 30
					// sets 2 + 3 = 5.
					if (volActValue == 0x02) {
						initColorVol = Integer.parseInt(valueStr);
					}
				} else {
					diffColorVol = 0;
				}
			}
			// Applied on every in-progress packet, including the one that set up the ramp.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, initColorVol + ((int)(diffColorVol*volValue)), 0);
			// showReceivedAlert returns at once while a dialog is open, so repeated packets do not
			// stack alerts.
			if (volActValue > 0 && volActValue < 3) {
				if (mode != 1 && mode < 4) {
					showReceivedAlert();
				}
			}
		}
	}
	/**
	 * Byte 0 is the level 0..20, scaled the same way as in displayData. For example, 20 gives
	 * 255, so "FFffffff".
	 */
	public void setMonoBulbAlarmClockWithByte(byte[] dataByte) {
		// Byte 0 is the raw level 0..20. The payload is at most three bytes here.
		brightLevel = dataByte[0];
        changeBrightnessValueAfterReceivedSignal(false);
		// Needs three bytes; a shorter payload skips the volume handling but still updates the UI.
		setAlarmClockWithByte(dataByte);
        // (byte) of 255.0 keeps the low 8 bits, which prints as "FF".
        double bright = (dataByte[0] * 12.75);
        byte[] mBytes = new byte[] {(byte) bright};
        final StringBuilder stringBuilder = new StringBuilder(mBytes.length);
        for (byte byteChar : mBytes) {
            stringBuilder.append(String.format("%02X", byteChar));
        }
        String monoStr = stringBuilder.toString() + "ffffff";
        Log.d("MiSelectHSVActivity", "nitify monoStr : " + monoStr + ", DB : " + bright);
        int resultColor = ColorPickerPreference.convertToColorInt(monoStr);
        // No write is sent; the UI only shows the bulb's level.
        changeColorUILayoutFromColorInt(resultColor);
	}

    /**
     * Handles a mono alarm notification: byte 0 is the level, byte 1 the mode (0 wake-up, 1 energy
     * saver, 2 night, 3 sleep, by the texts showCurrentNotification uses) and byte 2 the done
     * flag. Done starts a timed volume ramp; in progress moves the volume one step toward its
     * target.
     */
    public void setAlarmClockWithByte(byte[] dataByte) {
		if (dataByte.length < 3) {
			return;
		}
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		int isPushValue = dataByte[2];
		int flashStatus = dataByte[1];
		int setBright = dataByte[0];

		// Announces the mode only when it differs from the last one announced.
		showCurrentNotification(flashStatus);

		// The first wake-up packet sets the music volume to 0 and starts playback, so the volume
		// can climb from there.
		if (flashStatus == 0 && !isWakeUpInit) {
			isWakeUpInit = true;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			Log.d(TAG, "Play Audio In Wakeup mode!");
			if (!isPlayingAudio) {
				playClickReal(false);
			}
		}
		// Check Increase or Decrease by Mode
		if (targetAudioDirection < 0) {
            if (flashStatus == 0) {
                targetAudioDirection = 1;
            }
            if (flashStatus == 3) {
                targetAudioDirection = 0;
            }
        }
        // Check Current Mode's Direction
        if (setBright > brightLevel) {
            targetAudioDirection = 1;
        } else {
            targetAudioDirection = 0;
        }
        // Done: state is reset and targetAudioLevel is chosen for the mode. The startRunVolCode
        // ramp then runs, except in mode 1.
        if (isPushValue == 1) {
			isWakeUpInit = false;
            targetAudioDirection = -1;
            notifyMode = -1;
			// A saved volume is restored only in wake-up mode and only if one was stored.
			boolean checkIncreaseAudio = false;
			if (flashStatus == 0) {
				checkIncreaseAudio = true;
				if (!isPlayingAudio) {
					Log.d(TAG, "Play Audio In Wakeup mode!");
				}
			}
            if (checkIncreaseAudio) {
                if (audioManager != null && currentAudioLevel > -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentAudioLevel, 0);
                    currentAudioLevel = -1;
                    targetAudioDirection = -1;
                    eachAudioLevel = 0;
                }
            }
			// targetMode tells startRunVolCode when to stop or end playback.
			targetMode = flashStatus;
			if (flashStatus == 0) {
				// Until the preference screen stores a volume, the wake-up ramp aims at half the
				// music stream's range, as that screen shows, and the night ramp at 0.
				targetAudioLevel = Integer.parseInt(p.getString("wakeVolumnValue", "" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2));
			}
			// Night mode aims at the stored "nightVolumnValue", 0 if unset.
			if (flashStatus == 2) {
				targetAudioLevel = Integer.parseInt(p.getString("nightVolumnValue", "0"));
			}
			if (flashStatus == 3) {
				targetAudioLevel = 0;
			}
			// Compared against the target below.
			int currentLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Night mode ramps only when the target is at or below the current volume. Example:
			// target 5 with current 8 ramps down, and target 5 with current 2 does not.
			if (targetAudioLevel - currentLevel <= 0 || flashStatus != 2) {
				// Mode 1 never starts the ramp.
				if (flashStatus != 0x01) {
					volHandler.postDelayed(startRunVolCode, UPDATE_VOL_FREQUENCY);
				}
			}
		} else {
			// In progress: one volume step per notification instead of the timed ramp.
			int currentLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			targetMode = flashStatus;
            int tempPercentLevel = 0;
			// The same targets as the done branch.
			if (flashStatus == 0) {
				targetAudioLevel = Integer.parseInt(p.getString("wakeVolumnValue", "" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2));
                tempPercentLevel = 20;
			}
			// Mode 1 leaves the volume alone.
			if (flashStatus == 1) {
                return;
			}
            if (flashStatus == 2) {
				targetAudioLevel = Integer.parseInt(p.getString("nightVolumnValue", "0"));
                tempPercentLevel = 1;
            }
			if (flashStatus == 3) {
				targetAudioLevel = 0;
                tempPercentLevel = 0;
			}
			// Example: wake-up target 7, current 3 gives +4, so the volume is set to 4.
			int diffVolVal = targetAudioLevel - currentLevel;
			int diffBrightVal = tempPercentLevel - setBright;
			int volDirection = diffVolVal >= 0 ? 1 : -1;
            // Night and sleep never raise the volume.
            if (volDirection == 1) {
                if (flashStatus == 2 || flashStatus == 3) {
                    return;
                }
            }
			// A difference of 0 counts as upward, so the volume can pass the target by one.
			if (1 == volDirection) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentLevel + 1, 0);
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentLevel - 1, 0);
			}
		}
	}

	/**
	 * Schedules a notification through AlarmReceiver one second from now when the mode changes and
	 * "isPushValue" is "true". The message is the mode's name plus the received text; a mode
	 * outside 0..3 gives an empty message.
	 */
	public void showCurrentNotification(int newMode) {

		// The same mode twice in a row is announced once.
		if (notifyMode == newMode) {
			return;
		}
		notifyMode = newMode;
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		String isPushValue = p.getString("isPushValue", "");
		// notifyMode is updated even when push is off.
		if (isPushValue.equals("true")) {
			Calendar alarmCal = Calendar.getInstance();
			alarmCal.add(Calendar.SECOND, 1);
			// A one-second delay with RTC_WAKEUP makes the alarm fire almost at once.
			Intent broadcastIntent = new Intent(this, AlarmReceiver.class);
			String textMsg = "";
            if (notifyMode == 0) {
                textMsg = getString(R.string.activity_mode_wakeup) + " " + getString(R.string.alert_received_timer_response);
            }
			if (notifyMode == 1) {
				textMsg = getString(R.string.activity_mode_energy_saver) + " " + getString(R.string.alert_received_timer_response);
			}
			if (notifyMode == 2) {
				textMsg = getString(R.string.activity_mode_night) + " " + getString(R.string.alert_received_timer_response);
			}
			if (notifyMode == 3) {
				textMsg = getString(R.string.activity_mode_sleep) + " " + getString(R.string.alert_received_timer_response);
			}

			broadcastIntent.putExtra("alarm_message", textMsg);
			// Request code 0 with FLAG_UPDATE_CURRENT: a newer mode replaces the message of an
			// alarm still pending.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alarmCal.getTimeInMillis(), pendingIntent);
		}
	}

	/**
	 * True until showConnectAudioBTAlert runs. While true, playClick is ignored, and the value is
	 * passed on to MiSceneActivity.
	 */
	boolean isHideMusic = true;

	private void setTitleName() {
		mBluetoothLeService.getAllDevices().size();
	}

	/**
	 * Sends the call state to each color device on DEVICE_CHAR_CALL_STATUS: [1, 1] while ringing
	 * and [1, 0] otherwise. Mono devices add nothing.
	 */
	private void phoneRingAction(boolean isRinging) {
		if (mBluetoothLeService == null) {
			return;
		}
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		for (int idx = 0; idx < addresses.length; idx++) {
			String address = addresses[idx];
			String typeUUID = mBluetoothLeService.getDeviceUUIDFromAddress(address);
			int deviceIDIndex = 0;
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(typeUUID)) {
					deviceIDIndex = i;
				}
			}
			// An unknown UUID counts as mono and adds no write.
			boolean mono = !(deviceIDIndex > 0) ? true : false;
			if (!mono) {
				// Only the second byte changes with the ringing state.
				byte b1 = (byte) Integer.parseInt("1", 10);
				byte b2 = (byte) Integer.parseInt("0", 10);
				b2 = isRinging ? (byte) Integer.parseInt("1", 10) : b2;
				byte[] dataByte = {b1, b2};
				// This call takes no device index; it is made once per color device found.
				mBluetoothLeService.writeCharacteristicWithUUID(DEVICE_CHAR_CALL_STATUS, dataByte);
			}

		}
	}

	/**
	 * Shows the player controls and enables music each time. The prompt dialog appears only on the
	 * very first call ever, and not when the user has chosen not to see it or another dialog is
	 * open.
	 */
	public void showConnectAudioBTAlert() {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		String isShowAudioConnect = p.getString("isShowAudioConnect", "");
		String isFirstShowAudioConnect = p.getString("isFirstShowAudioConnect", "");
		RelativeLayout player_group = (RelativeLayout) findViewById(R.id.player_group);
		player_group.setVisibility(View.VISIBLE);
		// playClick works from here on.
		isHideMusic = false;
		// Once "isFirstShowAudioConnect" has any stored value, the method stops before the dialog.
		if (isFirstShowAudioConnect.length() != 0) {
			return;
		}
		// The marker is stored before the remaining checks, so a prompt skipped because another
		// dialog was open is not offered again.
		SharedPreferences.Editor e = p.edit();
		e.putString("isFirstShowAudioConnect", "false");
		e.commit();

		// "isShowAudioConnect" is set by the dialog's positive button.
		if (isShowAudioConnect.length() != 0) {
			return;
		}
		// Only one dialog at a time.
		if (dialog != null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.audio_alert_head_text));
		builder.setMessage(getString(R.string.audio_alert_text));
		builder.setPositiveButton(getString(R.string.audio_alert_not_show_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(MiSelectHSVActivity.this).edit();
				e.putString("isShowAudioConnect", "true");
				e.commit();
				MiSelectHSVActivity.this.dialog = null;
			}
		});
		builder.setNegativeButton(getString(R.string.audio_alert_skip_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Log.d("MiMainActivity", "NoBLE Alert");
				MiSelectHSVActivity.this.dialog = null;
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	/**
	 * The nine actions mGattUpdateReceiver handles, including the two it ignores.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_REMOVE);
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(PhoneStateChangedReciever.ACTION_PHONE_RECEIVED);
		intentFilter.addAction(PhoneStateChangedReciever.ACTION_PHONE_OFF);
		intentFilter.addAction(MiOnOffWidget.ACTION_WIDGET_ON);
		intentFilter.addAction(MiOnOffWidget.ACTION_WIDGET_OFF);
		return intentFilter;
	}

	/**
	 * Asks the user to confirm an alarm. OK and Cancel both resend the current color. OK also
	 * stops playback, resets the wake-up state and lets action 4 stop the next playback; Cancel
	 * keeps the audio running.
	 */
	public void showReceivedAlert() {
		if (dialog != null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.alert_received_timer_response));
		// OK: stop audio now, and allow the next done packet with action 4 to stop it too.
		builder.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int id) {
				Log.d("Color2", "Stop Alert");
				dialog = null;
				updateHexValue(selectedColor, false);
				isStopIncreaseAudio = true;
				isWakeUpInit = false;
				stopClick(null);
			}
		});
		// Cancel: keep playing and keep isStopIncreaseAudio false.
		builder.setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int id) {
				Log.d("Color2", "Continute Alert");
				dialog = null;
				updateHexValue(selectedColor, false);
				isStopIncreaseAudio = false;
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Empties the "reconnectAddresses" preference.
	 */
	public void deleteAutoReconnectAddress() {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
		e.putString("reconnectAddresses", "");
		e.commit();
	}

	/**
	 * Delay before the tab bar hides itself again.
	 */
	long autoHideTapDiff = 5000;
	private Handler autoHideTapHandler = new Handler();
	/**
	 * Hides the tab bar; posted by showTapBarClick.
	 */
	private final Runnable autoHideTapCode = new Runnable()
	{
		@Override
		public void run() {
			LinearLayout tap_bar_group = (LinearLayout) findViewById(R.id.tap_bar_group);
			tap_bar_group.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Shows the tab bar and restarts the five-second hide timer. The pending hide is removed from
	 * the old handler before a new handler is made.
	 */
	public void showTapBarClick(View view) {
		LinearLayout tap_bar_group = (LinearLayout) findViewById(R.id.tap_bar_group);
		tap_bar_group.setVisibility(View.VISIBLE);
		// Cancels the pending hide, so repeated taps keep the bar up.
		autoHideTapHandler.removeCallbacks(autoHideTapCode);
		autoHideTapHandler = new Handler();
		autoHideTapHandler.postDelayed(autoHideTapCode, autoHideTapDiff);
	}
	/**
	 * Compares the long side to the short side of the screen. Under 1.4 the tab bar hides itself
	 * after five seconds; otherwise it stays visible.
	 */
	public void checkScreenWidthHeight() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int heightPixels = displayMetrics.heightPixels;
		int widthPixels = displayMetrics.widthPixels;
		// Portrait and landscape give the same ratio: 1280x1024 gives 1.25 and 1920x1080 gives
		// 1.78.
		double ratio = ((double)heightPixels)/((double)widthPixels);
		if (heightPixels < widthPixels) {
			ratio = ((double)widthPixels)/((double)heightPixels);
		}
		Log.d("MiSelectHSVActivity", "RATIO : " + ratio);
		// 1280x1024 auto-hides the bar and 1920x1080 keeps it visible.
		if (ratio < 1.4) {
			showTapBarClick(null);
		} else {
			LinearLayout tap_bar_group = (LinearLayout) findViewById(R.id.tap_bar_group);
			tap_bar_group.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Any change to either aroma bar, from the user or from code, refreshes the labels.
	 */
	private SeekBar.OnSeekBarChangeListener aromaSeekBarChanged=new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onStopTrackingTouch(SeekBar paramSeekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar paramSeekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			reloadAromaSelectBtnLayout();
		}
	};
	/**
	 * 1 low, 2 middle, 3 high; aromaLevelSetAction cycles it.
	 */
	int aromaLevel = 1;

	/**
	 * Both aroma bars range over 0..60 minutes and start at 60.
	 */
	public void initAromaLayout() {
		SeekBar aromaDurationBar = (SeekBar) findViewById(R.id.aromaDurationBar);
		aromaDurationBar.setOnSeekBarChangeListener(aromaSeekBarChanged);
		aromaDurationBar.setMax(60);
		aromaDurationBar.setProgress(60);

		SeekBar aromaPeriodBar = (SeekBar) findViewById(R.id.aromaPeriodBar);
		aromaPeriodBar.setOnSeekBarChangeListener(aromaSeekBarChanged);
		aromaPeriodBar.setMax(60);
		aromaPeriodBar.setProgress(60);

		reloadAromaSelectBtnLayout();
	}

	/**
	 * Loads an aroma read: level, duration and period. Bytes are signed, but values up to 60 fit.
	 */
	public void reloadAromaContentWithByte(byte[] dataByte) {
		SeekBar aromaDurationBar = (SeekBar) findViewById(R.id.aromaDurationBar);
		SeekBar aromaPeriodBar = (SeekBar) findViewById(R.id.aromaPeriodBar);
		// A value outside 1..3 leaves the level button's text unchanged.
		aromaLevel = dataByte[0];
		int getTime = dataByte[1];
		int getPeriod = dataByte[2];
		aromaDurationBar.setProgress(getTime);
		aromaPeriodBar.setProgress(getPeriod);
		reloadAromaSelectBtnLayout();
	}

	/**
	 * The labels show each bar's minutes, and the button shows the level name.
	 */
	public void reloadAromaSelectBtnLayout() {
		SeekBar aromaDurationBar = (SeekBar) findViewById(R.id.aromaDurationBar);
		SeekBar aromaPeriodBar = (SeekBar) findViewById(R.id.aromaPeriodBar);

		TextView aroma_druation_value = (TextView) findViewById(R.id.aroma_druation_value);
		TextView aroma_period_value = (TextView) findViewById(R.id.aroma_period_value);

		aroma_druation_value.setText(aromaDurationBar.getProgress() + " Mins");
		aroma_period_value.setText(aromaPeriodBar.getProgress() + " Mins");

		Button aroma_level_btn = (Button) findViewById(R.id.aroma_level_btn);

		// Each level maps to its string resource.
		if (aromaLevel == 1) {
			aroma_level_btn.setText(R.string.low_text);
		}
		if (aromaLevel == 2) {
			aroma_level_btn.setText(R.string.middle_text);
		}
		if (aromaLevel == 3) {
			aroma_level_btn.setText(R.string.high_text);
		}
	}

	/**
	 * Cycles 1, 2, 3 and back to 1.
	 */
	public void aromaLevelSetAction(View view) {
		aromaLevel += 1;
		if (aromaLevel > 3) {
			aromaLevel = 1;
		}
		reloadAromaSelectBtnLayout();
	}

	/**
	 * Writes [level, duration, period] on DEVICE_CHAR_AROMA_LEVEL to every device index, then
	 * hides the panel.
	 */
	public void aromaSetAction(View view) {
		SeekBar aromaDurationBar = (SeekBar) findViewById(R.id.aromaDurationBar);
		SeekBar aromaPeriodBar = (SeekBar) findViewById(R.id.aromaPeriodBar);

		byte levelByte = (byte) aromaLevel;
		byte durationByte = (byte) aromaDurationBar.getProgress();
		byte periodByte = (byte) aromaPeriodBar.getProgress();

		// The same three-byte layout that displayData expects on a read.
		byte[] dataByte = {levelByte, durationByte, periodByte};
		// Every connected device gets the payload, not only the aroma device.
		String[] addresses = mBluetoothLeService.getAllAddrFromAllDevices();
		for (int i = 0; i < addresses.length; i++) {
			mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(i, DEVICE_CHAR_AROMA_LEVEL, dataByte);
		}

		RelativeLayout aroma_control_group = (RelativeLayout) findViewById(R.id.aroma_control_group);
		aroma_control_group.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens the aroma panel and requests the current settings. They arrive in displayData, which
	 * loads them through reloadAromaContentWithByte.
	 */
	public void aromaAction(View view) {
		mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_AROMA_LEVEL);
		RelativeLayout aroma_control_group = (RelativeLayout) findViewById(R.id.aroma_control_group);
		aroma_control_group.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the aroma panel without writing.
	 */
	public void aromaHideAction(View view) {
		RelativeLayout aroma_control_group = (RelativeLayout) findViewById(R.id.aroma_control_group);
		aroma_control_group.setVisibility(View.INVISIBLE);
	}

}

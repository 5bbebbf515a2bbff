/*
 * Shows a color picker and sends each picked color to every device the bound BluetoothLeService
 * reports, and loads the picker from color or brightness values read back from a device. onCreate
 * builds the views through setUp, then binds the service; once connected, initAfterConnected asks
 * for the brightness characteristic. Reads come back as broadcasts to mGattUpdateReceiver, which
 * passes them to displayData; that sets the picker and raises isReadChara. Picker changes flow
 * through onColorChanged into updateHexValue, which refreshes the hex field and writes to each
 * device unless isReadChara is set. onDestroy unregisters the receiver, unbinds the service and
 * strips listeners and drawables from the view tree.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class MiSelectColorActivity extends Activity implements
		ColorPickerView.OnColorChangedListener, View.OnClickListener {

	/**
	 * Callback fed with the new-color panel's color when that panel is clicked.
	 */
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Short identifiers given to the service to pick characteristics; updateHexValue writes
	 * SET_BRIGHT or SET_COLOR, and displayData branches on these values for incoming data.
	 */
	public static final String DEVICE_CHAR_BRIGHT_NOTIFY = "2a37";
	public static final String DEVICE_CHAR_SET_BRIGHT = "2a39";
	public static final String DEVICE_CHAR_NAME = "ffff";
	public static final String DEVICE_CHAR_SET_COLOR = "fffc";
	public static final String DEVICE_CHAR_MODE = "fffe";
	public static final String DEVICE_CHAR_AUDIO = "fffd";
	public static final String DEVICE_CHAR_FIRMWARE = "2a26";
	private static final String TAG = "MiSelectColorActivity";

	/**
	 * Shows the starting color or the color last read from a device, while mNewColor follows the
	 * picker.
	 */
	private ColorPickerPanelView mOldColor;
	private ColorPickerPanelView mNewColor;
	private ColorPickerView mColorPicker;

	private EditText mHexVal;
	/**
	 * Saved so the hex field's text color can be restored after it was turned red for bad input.
	 */
	private ColorStateList mHexDefaultTextColor;

	private boolean mHexValueEnabled = false;
	private OnColorChangedListener mListener;
	private BluetoothLeService mBluetoothLeService;

	private String mDeviceAddress;
	private String mDeviceName;
	private String mDeviceUUID;

	// Set when a color was read from the device, so the resulting color change is not written back
	private boolean isReadChara = false;

	/**
	 * Walks the tree depth first, clearing each child's listeners and drawable callbacks before
	 * removing all children of this group.
	 */
	private static void unbindViewGroupReferences(ViewGroup nextViewGroup) {
		if (nextViewGroup == null) {
			return;
		}
		int nextCount = nextViewGroup.getChildCount();
		for (int i = 0; i < nextCount; i++) {
			View nextView = nextViewGroup.getChildAt(i);
			unbindViewReferences(nextView);
			if (nextView instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) nextView);
			}
		}
		// Thrown errors are swallowed so one failing view does not stop the teardown of the rest.
		try {
			nextViewGroup.removeAllViews();
		} catch (Throwable e) {
		}
		Log.d("unbind", "Destroying view group");
	}

	private static void unbindViewReferences(View nextView) {
		// Each setter gets its own try so a view that rejects one listener (AdapterView throws on
		// setOnClickListener) still has the others cleared.
		try {
			nextView.setOnClickListener(null);
		} catch (Throwable e) {
		}
		try {
			nextView.setOnCreateContextMenuListener(null);
		} catch (Throwable e) {
		}
		try {
			nextView.setOnFocusChangeListener(null);
		} catch (Throwable e) {
		}
		try {
			nextView.setOnKeyListener(null);
		} catch (Throwable e) {
		}
		try {
			nextView.setOnLongClickListener(null);
		} catch (Throwable e) {
		}
		try {
			nextView.setOnClickListener(null);
		} catch (Throwable e) {
		}
		// Clearing drawable callbacks drops the drawable's reference back to the view.
		Drawable nextViewDrawable = nextView.getBackground();
		if (nextViewDrawable != null) {
			nextViewDrawable.setCallback(null);
		}
		if (nextView instanceof ImageView) {
			ImageView nextImageView = (ImageView) nextView;
			Drawable nextImageDrawable = nextImageView.getDrawable();
			if (nextImageDrawable != null) {
				nextImageDrawable.setCallback(null);
			}
			nextImageView.setImageDrawable(null);
			nextImageView.setBackgroundDrawable(null);
		}
		Log.d("unbind", "Destroying view");
	}

	/**
	 * The reply arrives later as an ACTION_DATA_AVAILABLE broadcast, which displayData turns into
	 * a picker color.
	 */
	private void initAfterConnected() {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SET_BRIGHT);
		}
	}

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// If initialize fails the activity is finished, but initAfterConnected below still
			// runs.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}

			initAfterConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Keeps onResume from registering the receiver a second time; onDestroy unregisters it once.
	 */
	boolean isCreatedUpdateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;

		setContentView(R.layout.mi_select_color);

		isCreatedUpdateReceiver = false;

		// Runs before the service is bound, so mBluetoothLeService is still null and the starting
		// green is not written to any device.
		initOfSelectColor(Color.GREEN);

		intent = getIntent();
		mDeviceName = intent.getStringExtra("DEVICE_NAME");
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		mDeviceUUID = intent.getStringExtra("DEVICE_UUID");

		 // BIND_AUTO_CREATE starts the service if needed; the result arrives in
		 // mServiceConnection.
		 Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		 bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		
		 Log.d(TAG, "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(isCreatedUpdateReceiver == false){
			isCreatedUpdateReceiver = true;
			// Passing the service's permission means only senders holding it can deliver these
			// broadcasts.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), BluetoothLeService.BROADCAST_PERMISSION, null);
			Log.d(TAG, "registerReceiver");
		}

		if(mBluetoothLeService == null) Log.d(TAG, "mBluetoothLeService is NULL");
	}

	@Override
	protected void onDestroy() {
		// Listeners and the receiver are released before the view tree is torn down under
		// R.id.base.
		mColorPicker.setOnClickListener(null);
		mHexValueEnabled = false;
		mListener = null;

		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);

		mBluetoothLeService = null;

		final ViewGroup nextViewGroup = (ViewGroup) this.findViewById(R.id.base);
		if (null != nextViewGroup) {
			unbindViewGroupReferences(nextViewGroup);
		}
		super.onDestroy();
	}

	public void leftBarClick(View view) {
		onBackPressed();
	}
	
	public void rightBarClick(View view) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK with an empty intent, then plays the slide-out animation.
		Intent nextIntent = new Intent();

		setResult(Activity.RESULT_OK, nextIntent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void initOfSelectColor(int initColor) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp(initColor);
	}

	private void setUp(int color) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated here and set as the content view, so the views found below come from this
		// layout.
		View layout = inflater.inflate(R.layout.mi_select_color, null);

		setContentView(layout);
		TextView titleBar_title = (TextView) this.findViewById(R.id.top_title);
		titleBar_title.setText(getString(R.string.dialog_color_picker) + "s");

		mColorPicker = (ColorPickerView) layout
				.findViewById(R.id.color_picker_view);
		// Runs while mHexValueEnabled is still false, so it only touches the picker; mHexVal is
		// assigned later and gets its length filter from setHexValueEnabled at the end.
		setAlphaSliderVisible(true);
		mOldColor = (ColorPickerPanelView) layout
				.findViewById(R.id.old_color_panel);
		mNewColor = (ColorPickerPanelView) layout
				.findViewById(R.id.new_color_panel);
		mHexVal = (EditText) layout.findViewById(R.id.hex_val);
		mHexVal.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mHexDefaultTextColor = mHexVal.getTextColors();
		mHexVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					String editstr = mHexVal.getText().toString();
					// Only texts of 6 to 9 characters reach the parser; others are marked red
					// without changing the color, and a parse failure marks red too.
					if (editstr.length() <= 5 || editstr.length() >= 10) {
						mHexVal.setTextColor(Color.RED);
						return true;						
					}
					try {
						int color = ColorPickerPreference.convertToColorInt(mHexVal
								.getText().toString());
						mColorPicker.setColor(color, true);
						mHexVal.setTextColor(mHexDefaultTextColor);
					} catch (IllegalArgumentException e) {
						mHexVal.setTextColor(Color.RED);
					}
					return true;
				}
				return false;
			}
		});
		// Pads the panels' row by the picker's drawing offset on both sides.
		LinearLayout linear = (LinearLayout) mOldColor.getParent();
		linear.setPadding(Math.round(mColorPicker.getDrawingOffset()), 0,
				Math.round(mColorPicker.getDrawingOffset()), 0);
		mOldColor.setOnClickListener(this);
		mNewColor.setOnClickListener(this);
		mColorPicker.setOnColorChangedListener(this);
		// The old panel and the picker both start at the given color; setHexValueEnabled then
		// fills in the hex text.
		mOldColor.setColor(color);
		mColorPicker.setColor(color, true);
		this.setHexValueEnabled(true);

	}

	@Override
	public void onColorChanged(int color) {
		Log.d(TAG, "Selected Color : " + color);
		mNewColor.setColor(color);

		// Device writes happen only inside updateHexValue, so with the hex field disabled no color
		// reaches the devices.
		if (mHexValueEnabled){
			updateHexValue(color);
		}
	}

	/**
	 * Set whether the hex value field shall be enabled and visible.
	 * @param enable whether the hex value shall be visible or not
	 */
	public void setHexValueEnabled(boolean enable) {
		mHexValueEnabled = enable;
		if(enable) {
			mHexVal.setVisibility(View.VISIBLE);
			updateHexLengthFilter();
			updateHexValue(getColor());
		} else {
			mHexVal.setVisibility(View.GONE);
		}
	}

	/**
	 * @return Whether the hex value field is enabled or not
	 */
	public boolean getHexValueEnabled() {
		return mHexValueEnabled;
	}

	/**
	 * Update the maximum input length of the hex field to match the current visibility of the alpha slider
	 */
	private void updateHexLengthFilter() {
		// Allows 9 characters while the alpha slider shows and 7 otherwise.
		if (getAlphaSliderVisible())
			mHexVal.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		else
			mHexVal.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
	}

	/**
	 * Writes the color to each known device and sets the text in the hex value field to it.
	 * @param color the color to show the hex value for
	 */
	private void updateHexValue(int color) {
		Log.d(TAG,
				"R: " + Color.red(color) + " G: " + Color.green(color) + " B: "
						+ Color.blue(color) + " A: " + Color.alpha(color));
		// Scales alpha 0–255 to 0–20 and truncates: alpha 255 gives 20, alpha 128 gives 10.
		int mColorAlpha = (int)(Color.alpha(color) * (20.0d/255.0d));
		
		if (getAlphaSliderVisible()) {
			mHexVal.setText(ColorPickerPreference.convertToARGB(color)
					.toUpperCase(Locale.getDefault()));
		} else {
			mHexVal.setText(ColorPickerPreference.convertToRGB(color)
					.toUpperCase(Locale.getDefault()));
		}
		mHexVal.setTextColor(mHexDefaultTextColor);
		// The isReadChara flag is consumed only while the service is bound.
		if(mBluetoothLeService != null) {
			// A change caused by reading the device skips one write; the hex text above is still
			// updated.
			if(isReadChara == true){
				isReadChara = false;
				return;
			}
			
			// The loop index i, not the address, is what selects the target device for each write.
			String[] allAddr = mBluetoothLeService.getAllAddrFromAllDevices();
			
			for (int i = 0; i < allAddr.length; i++){
				String addr = allAddr[i];

				// Devices without the color characteristic get a two-byte brightness write {1,
				// scaled alpha}; the rest get four bytes {scaled alpha, red, green, blue}, so
				// alpha 255 and red 0x12 send {20, 0x12, …}.
				if (mBluetoothLeService.checkCharaFromUUID(addr, DEVICE_CHAR_SET_COLOR) == false) {
					// set mono
					byte[] values = new byte[2];
					values[0] = (byte) Integer.parseInt("01");
					values[1] = (byte) mColorAlpha;
					mBluetoothLeService
							.writeCharaWithUUIDAndTargetDevice(i,
									DEVICE_CHAR_SET_BRIGHT, values);
				}else{
					// set color
					byte[] mReturn;
					mReturn = new byte[4];

					mReturn[0] = (byte) mColorAlpha;

					mReturn[1] = (byte) Color.red(color);
					mReturn[2] = (byte) Color.green(color);
					mReturn[3] = (byte) Color.blue(color);

					mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(i,
							DEVICE_CHAR_SET_COLOR, mReturn);
				}
			}
		}
	}

	public void setAlphaSliderVisible(boolean visible) {
		mColorPicker.setAlphaSliderVisible(visible);
		// With the hex field enabled, toggling the slider rewrites the hex text and so also sends
		// the current color to the devices.
		if (mHexValueEnabled) {
			updateHexLengthFilter();
			updateHexValue(getColor());
		}
	}

	public boolean getAlphaSliderVisible() {
		return mColorPicker.getAlphaSliderVisible();
	}

	/**
	 * Set a OnColorChangedListener that is notified with the new color when
	 * the new color panel is clicked.
	 * @param listener the listener to notify
	 */
	public void setOnColorChangedListener(OnColorChangedListener listener){
		mListener = listener;
	}

	/**
	 * Get the currently selected color.
	 * @return the ARGB value of the currently selected color.
	 */
	public int getColor() {
		return mColorPicker.getColor();
	}

	@Override
	public void onClick(View v) {
		// Clicks on the old color panel are ignored; only the new panel notifies mListener.
		if (v.getId() == R.id.new_color_panel) {
			if (mListener != null) {
				mListener.onColorChanged(mNewColor.getColor());
			}
		}
	}
	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d(TAG, "TTTT A : " + action);
			// The first three actions are received but do nothing; only data broadcasts carrying a
			// UUID extra reach displayData.
			if (BluetoothDeviceGatt.ACTION_GATT_CONNECTED.equals(action)) {
				// connection state changes need no handling here
			} else if (BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED.equals(action)) {
				// connection state changes need no handling here
			} else if (BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// service discovery needs no handling here
			} else if (BluetoothDeviceGatt.ACTION_DATA_AVAILABLE.equals(action)) {
				
				if(intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID) != null){
					displayData(
							intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID),
							intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE),
							intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_TEST));
				}
			} else {
				Log.d(TAG, "AAAA: " + intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA));
			}

		}
	};

	/**
	 * Each uuid match below is checked independently, and a matched read sets isReadChara before
	 * updating the picker.
	 */
	private void displayData(String uuid, byte[] data, String testStr) {
		if(testStr != null) Log.d(TAG, "Reach NEW display : " + testStr);
		
		if (uuid.equals(DEVICE_CHAR_BRIGHT_NOTIFY)) {
		}

        if (uuid.equals(DEVICE_CHAR_SET_BRIGHT)) {
        	// Takes the second byte as a 0–20 level and scales by 12.75 back to 0–255: 20 gives
        	// 255, 10 gives 127.
        	double mOldTmp = data[1];
				int mOld = (int)(mOldTmp*12.75);
				byte[] value = new byte[1];
						value[0] = (byte) mOld;
				final StringBuilder stringBuilder = new StringBuilder(value.length);
		    for(byte byteChar : value)
		      stringBuilder.append(String.format("%02X", byteChar));
		    // Appends six f digits to the two-digit level, so level 20 yields "FFffffff": white
		    // with that alpha.
		    String monoStr = stringBuilder.toString()+"ffffff";
		    
		    Log.d(TAG, "monoStr : " + monoStr + ", DB : " + (mOldTmp*12.75));
		    
				int monoStrColr = ColorPickerPreference.convertToColorInt(monoStr);
				
				isReadChara = true;
				
				// The old panel and the picker both get the read color, so the device's value
				// becomes the new baseline.
				mOldColor.setColor(monoStrColr);
				mColorPicker.setColor(monoStrColr, true);
        }

        if (uuid.equals(DEVICE_CHAR_SET_COLOR)) {
					// The first byte is the scaled brightness and the remaining bytes are copied
					// unchanged into both arrays.
					double mOldTmp = data[0];
					int mOld = (int)(mOldTmp*12.75);
					
					// first byte is the scaled brightness, the rest is the device's color
					byte[] value = new byte[data.length];
					for(int i =0 ; i < data.length; i++) value[i] = data[i];
					value[0] = (byte) mOld;
					
					// same color with full alpha
					byte[] value1 = new byte[data.length];
					for(int i =0 ; i < data.length; i++) value1[i] = data[i];
					// The second copy gets a full 0xff alpha; for data {10, 0x12, 0x34, 0x56} the
					// strings become "7F123456" and "FF123456".
					value1[0] = (byte)0xff;
					
					final StringBuilder stringBuilder = new StringBuilder(value.length);
			    for(byte byteChar : value)
			      stringBuilder.append(String.format("%02X", byteChar));
			    String monoStr = stringBuilder.toString();
			    
			    final StringBuilder stringBuilder1 = new StringBuilder(value1.length);
			    for(byte byteChar : value1)
			      stringBuilder1.append(String.format("%02X", byteChar));
			    String monoStr1 = stringBuilder1.toString();
			    
					int monoStrColr = ColorPickerPreference.convertToColorInt(monoStr);
					int monoStrColr1 = ColorPickerPreference.convertToColorInt(monoStr1);
					isReadChara = true;
					
					// The old panel shows the opaque color, while the picker keeps the brightness
					// as its alpha.
					mOldColor.setColor(monoStrColr1);
					mColorPicker.setColor(monoStrColr, true);
					
        }
        
        if (uuid.equals(DEVICE_CHAR_FIRMWARE)) {
        }

        // The name runs up to the first zero byte: bytes 'A','B',0,0 give "AB", and with no zero
        // byte the whole array is used.
        if (uuid.equals(DEVICE_CHAR_NAME)) {
            
        	// index of the first zero byte, which ends the name
        	int nameEnd = -1;
        	int index = 0;
        	for(byte b : data){
        		if(nameEnd < 0 && b == 0) nameEnd = index;
        		index++;
        	}
        	Log.d(TAG, "AAA : "+nameEnd);
        	mDeviceName = new String(data);
        	if(nameEnd >= 0) mDeviceName = mDeviceName.substring(0, nameEnd);
        	
        	// The decoded name replaces mDeviceName from the intent and becomes the action bar
        	// title.
        	getActionBar().setTitle(mDeviceName);
        }
}

	/**
	 * Lists the four GATT actions that mGattUpdateReceiver accepts when onResume registers it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}
}

/*
 * Shows and edits one bulb's timed schedule (start time, end time, a period range in minutes, and
 * a color or white level), reading it from and writing it to the fff9 characteristic through
 * BluetoothLeService. Binding the service starts a chain of reads: the fff9 reply fills the fields
 * and the screen through reloadModeStatus and reloadScreenLayout, then setTitleName may read the
 * ffff name, and the first name reply triggers a fffe read that checkTimerStatus uses to tell
 * whether another timer is set. Picker handlers change the current* fields and redraw through
 * reloadScreenLayout, which can swap in values saved per device address in the default
 * SharedPreferences. Saving either writes a 13-byte schedule packet and stores the values locally,
 * or writes a disable packet; both then close the screen.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Three listener interfaces are implemented: the SeekBar callbacks have empty bodies, while
 * NumberPicker and TimePicker changes are routed to the selected*Real methods so the fields follow
 * the wheels as they turn.
 */
public class MiSecurityActivity extends Activity implements SeekBar.OnSeekBarChangeListener, NumberPicker.OnValueChangeListener, TimePicker.OnTimeChangedListener {
    public static final String DEVICE_CHAR_FIRMWARE = "2a26";
    public static final String DEVICE_CHAR_NAME = "ffff";
    public static final String DEVICE_CHAR_SECURITY = "fff9";
    private static final String TAG = "MiSecurityActionActivity";
    boolean haveFirstLoadBrightnessValue;
    Switch m_enableSwitch;
    private String mDeviceAddress;
    private String mDeviceName;
    private String mDeviceUUID;
    /**
     * Null until onServiceConnected runs, and null again after a service disconnect or onDestroy;
     * the data, save and title methods dereference it without a check, so they rely on the service
     * being bound.
     */
    private BluetoothLeService mBluetoothLeService = null;
    /**
     * Upper bound on reconnect attempts after a disconnect broadcast; with the initial 0 the test
     * tryConnectionCount < maxTryConnectionCount fails at once, and the first disconnect sends the
     * screen back to the main activity.
     */
    int maxTryConnectionCount = 0;
    boolean haveFirstConnect = false;
    int tryConnectionCount = 0;
    /**
     * False means the next reloadScreenLayout decides the enable switch from the bulb and saved
     * state; it becomes true after that decision, and reloadModeStatus clears it for every new
     * fff9 reading.
     */
    boolean isSetEnableSwitch = false;
    /**
     * Guards onResume so the GATT receiver is registered once per instance, matching the single
     * unregisterReceiver in onDestroy.
     */
    boolean isCreatedUpdateReceiver = false;
    /**
     * Makes the name handler request the fffe read just once, on the first name that arrives.
     */
    boolean haveFirstCheckTimerStat = false;
    /**
     * Starts true, so setTimerToBulb shows the turn-off-timer alert until a fffe reading reaches
     * checkTimerStatus and clears it.
     */
    boolean haveSetTimerStat = true;
    /**
     * Period and max period are 1-based minute counts from 1 to 255; their labels are looked up as
     * periodArr[value - 1].
     */
    int currentPeriod = 0;
    /**
     * Start and end hours and minutes; after a bulb read they can be negative, because the bytes
     * are signed and a disabled schedule stores 0xFF, which becomes -1 and fails
     * checkValidateTime.
     */
    int currentTimeHH = 0;
    int currentTimeMM = 0;
    int currentTimeSS = 0;
    int currentEndTimeHH = 0;
    int currentEndTimeMM = 0;
    int currentEndTimeSS = 0;
    /**
     * Set on the first open of each period picker so its range and labels are configured once;
     * onCreate clears them for the new layout.
     */
    boolean isSetPeriodPicker = false;
    boolean isSetMaxPeriodPicker = false;
    /**
     * Number of entries in the period pickers; picker values 0..254 map to periods 1..255.
     */
    int maxPeriod = 255;
    int currentMaxPeriod = 1;
    /**
     * Color sent to the bulb; in white mode red, green and blue are 0 and the alpha byte carries
     * the white level.
     */
    int currentColor = -1;
    /**
     * Read by isSecurityOnState; while it is null that check returns false.
     */
    byte[] currentModeState = null;
    /**
     * Set before a bulb reading redraws the screen, so the enable switch listener swallows the
     * next checked change instead of passing it to enableClick; the listener and the selected*Real
     * methods clear it.
     */
    boolean isGetModeDataFromBulb = false;
    /**
     * Labels for the period pickers, filled in onCreate before the layout is shown.
     */
    String[] periodArr = new String[255];
    public static final String DEVICE_CHAR_BRIGHT_NOTIFY = "2a37";
    public static final String DEVICE_CHAR_FLASH = "fffb";
    public static final String DEVICE_CHAR_AUDIO = "fffd";
    public static final String DEVICE_CHAR_SET_COLOR = "fffc";
    public static final String DEVICE_CHAR_CALL_STATUS = "fffa";
    public static final String DEVICE_CHAR_MODE = "fffe";
    public static final String DEVICE_CHAR_SET_BRIGHT = "2a39";
    private boolean mConnected = false;
    boolean isSaved = false;
    /**
     * White level control shown in white mode; its progress is sent as the white byte of the
     * schedule packet.
     */
    SeekBar whiteLightBar = null;
    /**
     * Checking shows the color controls and takes the bar's color. Unchecking shows the white
     * controls, sets currentColor to all zeros and resets the white bar to 0. Zero red, green and
     * blue is how reloadScreenLayout recognises white mode.
     */
    CompoundButton.OnCheckedChangeListener colorSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton != null) {
                RelativeLayout colorGroup = (RelativeLayout) MiSecurityActivity.this.findViewById(R.id.color_group);
                RelativeLayout whiteGroup = (RelativeLayout) MiSecurityActivity.this.findViewById(R.id.white_group);
                HSVColorBar colorBar = (HSVColorBar) MiSecurityActivity.this.findViewById(R.id.colorView);
                if (isChecked) {
                    colorGroup.setVisibility(View.VISIBLE);
                    whiteGroup.setVisibility(View.INVISIBLE);
                    // Switching to color mode takes the color currently shown on the bar, not a
                    // previously sent white value.
                    MiSecurityActivity.this.currentColor = colorBar.getColor();
                    return;
                }
                colorGroup.setVisibility(View.INVISIBLE);
                whiteGroup.setVisibility(View.VISIBLE);
                MiSecurityActivity.this.currentColor = Color.argb(0, 0, 0, 0);
                MiSecurityActivity.this.whiteLightBar.setProgress(0);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Walks the tree depth first: each child loses its listeners and drawable callbacks, nested
     * groups are handled recursively, and only then is the group itself emptied.
     */
    private static void unbindViewGroupReferences(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            unbindViewReferences(childAt);
            if (childAt instanceof ViewGroup) {
                unbindViewGroupReferences((ViewGroup) childAt);
            }
        }
        // Failures from removeAllViews are ignored so one group that throws does not stop the rest
        // of the teardown.
        try {
            viewGroup.removeAllViews();
        } catch (Throwable ignored) {
        }
        Log.d("unbind", "Destroying view group");
    }

    /**
     * Each setter call is wrapped on its own so one failing call does not skip the later ones.
     */
    private static void unbindViewReferences(View view) {
        try {
            view.setOnClickListener(null);
        } catch (Throwable ignored) {
        }
        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Throwable ignored) {
        }
        try {
            view.setOnFocusChangeListener(null);
        } catch (Throwable ignored) {
        }
        try {
            view.setOnKeyListener(null);
        } catch (Throwable ignored) {
        }
        try {
            view.setOnLongClickListener(null);
        } catch (Throwable ignored) {
        }
        try {
            view.setOnClickListener(null);
        } catch (Throwable ignored) {
        }
        // Clearing the drawable callbacks detaches the background and image drawables from the
        // view they would otherwise invalidate.
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
        Log.d("unbind", "Destroying view");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reset so both period pickers get their range and labels on the first open after this
        // layout is built.
        this.isSetPeriodPicker = false;
        this.isSetMaxPeriodPicker = false;
        Intent intent = getIntent();
        this.mDeviceName = intent.getStringExtra("DEVICE_NAME");
        this.mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
        this.mDeviceUUID = intent.getStringExtra("DEVICE_UUID");
        // The start time from the launching intent is kept only if no saved value exists;
        // loadPreviousSetValue and later bulb readings overwrite it.
        this.currentTimeHH = intent.getIntExtra("MODE_TIME_HH", 0);
        this.currentTimeMM = intent.getIntExtra("MODE_TIME_MM", 0);
        // Periods start at 1 so periodArr[currentPeriod - 1] is a valid index before any bulb data
        // arrives.
        this.currentPeriod = 1;
        this.currentMaxPeriod = 1;
        // Opaque green is used until saved or bulb data replaces it.
        this.currentColor = Color.GREEN;
        // Saved values for this device address override the intent and default values above.
        if (checkPreviousSetValue()) {
            loadPreviousSetValue();
        }
        // Index i labels period i + 1, so index 0 reads 1 and index 254 reads 255, each followed
        // by the minutes_text string.
        for (int i = 0; i < 255; i++) {
            this.periodArr[i] = (i + 1) + " " + getString(R.string.minutes_text);
        }
        setContentView(R.layout.mi_security);
        SeekBar seekBar = (SeekBar) findViewById(R.id.white_light_seek_bar);
        this.whiteLightBar = seekBar;
        // The white bar starts at 0 and steps by 1 for keys and increments; reloadScreenLayout
        // sets it from the bulb's white level later.
        seekBar.setProgress(0);
        this.whiteLightBar.incrementProgressBy(1);
        this.whiteLightBar.setKeyProgressIncrement(1);
        Switch enableSwitch = (Switch) findViewById(R.id.switch_Enable);
        this.m_enableSwitch = enableSwitch;
        // Cleared so the first bulb reading decides the switch state.
        this.isSetEnableSwitch = false;
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton != null) {
                    // A change while the flag is set consumes the flag and returns without calling
                    // enableClick.
                    if (MiSecurityActivity.this.isGetModeDataFromBulb) {
                        MiSecurityActivity.this.isGetModeDataFromBulb = false;
                        return;
                    }
                    Log.d("QQQQ", "Enable Switch Has View");
                    MiSecurityActivity.this.enableClick(compoundButton);
                }
            }
        });
        ((Switch) findViewById(R.id.color_switch_enable)).setOnCheckedChangeListener(this.colorSwitchListener);
        // onServiceConnected then starts the first fff9 read.
        bindService(new Intent(this, BluetoothLeService.class), this.mServiceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "onCreate");
    }

    private void displayData(String data) {
        if (data != null) {
            data.substring(0, 4).equals(DEVICE_CHAR_BRIGHT_NOTIFY);
        }
    }

    private void displayData(String address, String uuid, byte[] value, String text) {
        // Broadcasts can come from any connected bulb; the address of the first specified device,
        // or else the first connected device, selects the one this screen follows, and other
        // addresses are dropped.
        String deviceAddress = this.mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
        if (this.mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {
            deviceAddress = this.mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
        }
        if (!deviceAddress.equals(address)) {
            return;
        }
        // A 2a37 notification asks for a fresh fffe read, whose reply comes back to
        // checkTimerStatus.
        if (uuid.equals(DEVICE_CHAR_BRIGHT_NOTIFY)) {
            this.mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_MODE);
        }
        if (uuid.equals(DEVICE_CHAR_SET_BRIGHT)) {
        }
        if (uuid.equals(DEVICE_CHAR_NAME)) {
            // The name is zero-terminated; cut it at the first zero byte
            int index = 0;
            int nullIndex = -1;
            // Finds the first zero byte: for bytes 'L','a','m','p',0,0 nullIndex becomes 4 and the
            // title is cut to "Lamp". With no zero byte nullIndex stays -1 and the whole array is
            // used.
            for (byte b : value) {
                if (nullIndex < 0 && b == 0) {
                    nullIndex = index;
                }
                index++;
            }
            Log.d(TAG, "AAA : " + nullIndex);
            // Decodes with the platform default charset; the zero bytes stay in the string until
            // the substring below removes them.
            this.mDeviceName = new String(value);
            if (nullIndex >= 0) {
                this.mDeviceName = this.mDeviceName.substring(0, nullIndex);
            }
            ((TextView) findViewById(R.id.text_title)).setText(this.mDeviceName);
            // Part of the startup chain: fff9 read, then the name read from setTitleName, then
            // this single fffe read.
            if (!this.haveFirstCheckTimerStat) {
                this.mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_MODE);
                this.haveFirstCheckTimerStat = true;
            }
        }
        if (uuid.equals(DEVICE_CHAR_MODE)) {
            checkTimerStatus(value);
        }
        // The schedule reading refreshes the fields and screen, then setTitleName may request the
        // name, which in turn starts the fffe check the first time.
        if (uuid.equals(DEVICE_CHAR_SECURITY)) {
            Log.d(TAG, "Reach fffe : " + text);
            reloadModeStatus(value);
            setTitleName();
        }
    }

    private void updateConnectionState(int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Connection, disconnection, service discovery and data broadcasts are the four actions
     * mGattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothDeviceGatt.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.text_title)).setText(this.mDeviceName);
        if (!this.isCreatedUpdateReceiver) {
            this.isCreatedUpdateReceiver = true;
            // The permission argument limits delivery to senders holding
            // BluetoothLeService.BROADCAST_PERMISSION.
            registerReceiver(this.mGattUpdateReceiver, makeGattUpdateIntentFilter(), BluetoothLeService.BROADCAST_PERMISSION, null);
            Log.d(TAG, "registerReceiver");
        }
        // When the service is already bound, as on return from another screen, the schedule is
        // read again; on first start onServiceConnected does it instead.
        if (this.mBluetoothLeService != null) {
            initAfterConnected();
            return;
        }
        Log.d(TAG, "mBluetoothLeService is NULL");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Receiver and service are released before the views are detached; after
        // unregisterReceiver no more GATT broadcasts reach displayData.
        unregisterReceiver(this.mGattUpdateReceiver);
        unbindService(this.mServiceConnection);
        this.mBluetoothLeService = null;
        // R.id.base is taken as the root of the layout to detach.
        unbindViewGroupReferences((ViewGroup) findViewById(R.id.base));
        super.onDestroy();
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is the service's LocalBinder, which hands back the service object running
            // in this process.
            MiSecurityActivity.this.mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            if (!MiSecurityActivity.this.mBluetoothLeService.initialize()) {
                Log.e(MiSecurityActivity.TAG, "Unable to initialize Bluetooth");
                MiSecurityActivity.this.finish();
            }
            // Starts the read chain with the fff9 schedule characteristic.
            MiSecurityActivity.this.initAfterConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MiSecurityActivity.this.mBluetoothLeService = null;
        }
    };
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(MiSecurityActivity.TAG, "TTTT A : " + action);
            // A connect resets the retry counter so a later disconnect again gets the full number
            // of attempts.
            if (BluetoothDeviceGatt.ACTION_GATT_CONNECTED.equals(action)) {
                MiSecurityActivity.this.mConnected = true;
                MiSecurityActivity.this.updateConnectionState(R.string.connected);
                MiSecurityActivity.this.invalidateOptionsMenu();
                MiSecurityActivity.this.tryConnectionCount = 0;
                MiSecurityActivity.this.haveFirstConnect = true;
            } else if (BluetoothDeviceGatt.ACTION_GATT_DISCONNECTED.equals(action)) {
                MiSecurityActivity.this.mConnected = false;
                MiSecurityActivity.this.updateConnectionState(R.string.disconnected);
                MiSecurityActivity.this.invalidateOptionsMenu();
                // Reconnects reuse the address and UUID from the launching intent and the notify
                // UUID list from MiDetailActivity.
                if (MiSecurityActivity.this.tryConnectionCount < MiSecurityActivity.this.maxTryConnectionCount) {
                    MiSecurityActivity.this.tryConnectionCount++;
                    Log.d(MiSecurityActivity.TAG, "TTTT Reconnect");
                    MiSecurityActivity.this.mBluetoothLeService.connect(MiSecurityActivity.this.mDeviceAddress, MiSecurityActivity.this.mDeviceUUID, MiDetailActivity.notifyUUIDs);
                    return;
                }
                // When retries are used up the screen returns to the main activity with
                // isFirstDisconnect set to "false".
                MiSecurityActivity.this.backClick(null);
            } else if (BluetoothDeviceGatt.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // Services discovered on a connection trigger a fresh fff9 read.
                MiSecurityActivity.this.initAfterConnected();
            } else if (BluetoothDeviceGatt.ACTION_DATA_AVAILABLE.equals(action)) {
                // Broadcasts with a UUID extra carry address, UUID, raw bytes and a text form and
                // go to the four-argument displayData; others carry a single string.
                if (intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID) != null) {
                    MiSecurityActivity.this.displayData(intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS), intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID), intent.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE), intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_TEST));
                    return;
                }
                MiSecurityActivity.this.displayData(intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA));
            } else {
                Log.d(MiSecurityActivity.TAG, "AAAA: " + intent.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA));
            }
        }
    };

    private void initAfterConnected() {
        // Connections, resumes with a bound service and service discovery all start here; the
        // reply arrives as a data broadcast for fff9.
        this.mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_SECURITY);
    }

    /**
     * Decides from a fffe reading whether another timer is configured; haveSetTimerStat is set
     * true first and cleared only when the first 12 bytes match the empty-slot pattern.
     */
    private void checkTimerStatus(byte[] value) {
        this.haveSetTimerStat = true;
        Log.d(TAG, "checkTimerStatus TTTTT 1");
        // Readings shorter than 12 bytes leave haveSetTimerStat true, which blocks saving a
        // schedule.
        if (value.length < 12) {
            return;
        }
        StringBuilder builder = new StringBuilder(value.length);
        for (byte b : value) {
            // Upper-case hex, two digits per byte, so the first 24 characters cover exactly the
            // first 12 bytes; a byte of -1 prints as FF.
            builder.append(String.format("%02X", b));
        }
        String timerSlotsHex = builder.toString().substring(0, 24);
        Log.d(TAG, "checkTimerStatus TTTTT 2 : " + timerSlotsHex);
        // All four timer slots empty means no timer is set
        if (timerSlotsHex.equals("04FFFF04FFFF04FFFF04FFFF")) {
            Log.d(TAG, "checkTimerStatus False");
            this.haveSetTimerStat = false;
        }
    }

    /**
     * Unpacks a fff9 reading with the layout setTimerToBulb writes: bytes 3 to 6 are start and end
     * hour and minute, 7 and 8 the periods, 9 to 12 the white, red, green and blue bytes. It needs
     * at least 13 bytes, since index 12 is read without a length check.
     */
    private void reloadModeStatus(byte[] value) {
        // Hours and minutes are signed bytes, so 0xFF becomes -1 and makes checkValidateTime fail,
        // sending reloadScreenLayout to the saved values or the not-set text.
        this.currentTimeHH = value[3];
        this.currentTimeMM = value[4];
        this.currentTimeSS = 0;
        this.currentEndTimeHH = value[5];
        this.currentEndTimeMM = value[6];
        this.currentEndTimeSS = 0;
        // Periods are masked to 0..255; a 0 is raised to 1 so periodArr[value - 1] stays in range,
        // and 0xFF from a disabled schedule gives 255.
        this.currentPeriod = value[7] & 255;
        this.currentMaxPeriod = value[8] & 255;
        if (this.currentPeriod == 0) {
            this.currentPeriod = 1;
        }
        if (this.currentMaxPeriod == 0) {
            this.currentMaxPeriod = 1;
        }
        // The four color bytes are joined as eight hex digits, byte 9 first, and
        // ColorPickerPreference.convertToColorInt turns them into currentColor.
        StringBuilder builder = new StringBuilder(4);
        builder.append(String.format("%02X", value[9]));
        builder.append(String.format("%02X", value[10]));
        builder.append(String.format("%02X", value[11]));
        builder.append(String.format("%02X", value[12]));
        this.currentColor = ColorPickerPreference.convertToColorInt(builder.toString());
        // The flag makes the enable switch listener ignore the change this redraw causes, and
        // clearing isSetEnableSwitch lets reloadScreenLayout choose the switch state again;
        // passing true redraws the color controls too.
        this.isGetModeDataFromBulb = true;
        this.isSetEnableSwitch = false;
        reloadScreenLayout(true);
    }

    /**
     * Redraws times, periods and color from the current fields. An invalid bulb start or end time
     * pulls in the saved values if there are any, and restoredPrevious then forces the enable
     * switch off. resetColorControls picks color or white mode from currentColor; picker changes
     * pass false so the user's color choice stays.
     */
    private void reloadScreenLayout(boolean resetColorControls) {
        int restoredPrevious;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, this.currentTimeHH);
        calendar.set(Calendar.MINUTE, this.currentTimeMM);
        TextView timeText = (TextView) findViewById(R.id.text_selected_time);
        TextView endTimeText = (TextView) findViewById(R.id.text_selected_end_time);
        if (checkValidateTime()) {
            timeText.setText(timeFormatter(this.currentTimeHH, this.currentTimeMM));
            restoredPrevious = 0;
        } else if (checkPreviousSetValue()) {
            loadPreviousSetValue();
            timeText.setText(timeFormatter(this.currentTimeHH, this.currentTimeMM));
            restoredPrevious = 1;
        } else {
            timeText.setText(getString(R.string.activity_time_not_set));
            restoredPrevious = 0;
        }
        if (checkValidateEndTime()) {
            endTimeText.setText(timeFormatter(this.currentEndTimeHH, this.currentEndTimeMM));
        } else if (checkPreviousSetValue()) {
            // As for the start time, the saved values replace the bulb's.
            loadPreviousSetValue();
            // The start time text is redrawn too because the load replaced the start time as well.
            timeText.setText(timeFormatter(this.currentTimeHH, this.currentTimeMM));
            endTimeText.setText(timeFormatter(this.currentEndTimeHH, this.currentEndTimeMM));
            restoredPrevious = 1;
        } else {
            endTimeText.setText(getString(R.string.activity_time_not_set));
        }
        // Order of checks: an active currentModeState wins with the switch off, then a saved value
        // or a valid start time turns it on, else it stays off.
        if (!this.isSetEnableSwitch) {
            if (isSecurityOnState()) {
                this.m_enableSwitch.setChecked(false);
            } else if (checkPreviousSetValue()) {
                this.m_enableSwitch.setChecked(true);
            } else if (checkValidateTime()) {
                this.m_enableSwitch.setChecked(true);
            } else {
                this.m_enableSwitch.setChecked(false);
            }
            this.isSetEnableSwitch = true;
        }
        // A restore from saved values unchecks the switch even after the branch above checked it.
        if (restoredPrevious != 0) {
            this.m_enableSwitch.setChecked(false);
        }
        ((TextView) findViewById(R.id.text_selected_period)).setText(this.periodArr[this.currentPeriod - 1]);
        ((TextView) findViewById(R.id.text_selected_period_max)).setText(this.periodArr[this.currentMaxPeriod - 1]);
        HSVColorBar colorBar = (HSVColorBar) findViewById(R.id.colorView);
        // The bar runs setColorBar with no listener attached; the listener installed below is the
        // path by which the bar changes currentColor.
        colorBar.setListener(null);
        // Alpha is forced to 255 so the bar shows only the red, green and blue part; in white mode
        // this is black until it is replaced below.
        int argb = Color.argb(255, Color.red(this.currentColor), Color.green(this.currentColor), Color.blue(this.currentColor));
        Log.d(TAG, "RS CR R : " + Color.red(this.currentColor) + " CR G : " + Color.green(this.currentColor) + " CR B : " + Color.blue(this.currentColor));
        colorBar.setColorBar(argb, argb);
        colorBar.setListener(new HSVColorBar.OnColorSelectedListener() {
            @Override
            public void colorEndSelected(Integer color) {
            }

            @Override
            public void colorSelected(Integer color) {
                MiSecurityActivity.this.currentColor = color;
                Log.d("ASDFGHJ", " COCO : " + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color));
            }
        });
        if (resetColorControls) {
            Switch colorSwitch = (Switch) findViewById(R.id.color_switch_enable);
            RelativeLayout colorGroup = (RelativeLayout) findViewById(R.id.color_group);
            RelativeLayout whiteGroup = (RelativeLayout) findViewById(R.id.white_group);
            // A black color means the bulb is set to white light
            if (Color.red(this.currentColor) == 0 && Color.green(this.currentColor) == 0 && Color.blue(this.currentColor) == 0) {
                // The switch listener is removed around setChecked so colorSwitchListener does not
                // run, which would reset the white bar to 0 and overwrite currentColor.
                colorSwitch.setOnCheckedChangeListener(null);
                colorSwitch.setChecked(false);
                colorSwitch.setOnCheckedChangeListener(this.colorSwitchListener);
                colorGroup.setVisibility(View.INVISIBLE);
                whiteGroup.setVisibility(View.VISIBLE);
                // The white level is read from alpha before currentColor is replaced by the
                // default, opaque green, the same default onCreate uses.
                this.whiteLightBar.setProgress(Color.alpha(this.currentColor));
                colorBar.setColorBar(Color.GREEN, Color.GREEN);
                this.currentColor = Color.GREEN;
            } else {
                colorSwitch.setOnCheckedChangeListener(null);
                colorSwitch.setChecked(true);
                colorSwitch.setOnCheckedChangeListener(this.colorSwitchListener);
                colorGroup.setVisibility(View.VISIBLE);
                whiteGroup.setVisibility(View.INVISIBLE);
                colorBar.setColorBar(this.currentColor, this.currentColor);
                // Color mode keeps the white level at 0.
                this.whiteLightBar.setProgress(0);
            }
        }
    }

    /**
     * True when currentModeState has at least 12 bytes and any of bytes 3 to 6 differs from -1; a
     * null or short array counts as off.
     */
    private boolean isSecurityOnState() {
        byte[] state = this.currentModeState;
        if (state == null) {
            return false;
        }
        if (state.length < 12) {
            return false;
        }
        // For bytes 00 00 00 FF FF FF FF and beyond the result is false; one byte in positions 3
        // to 6 that is not FF, such as 07, makes it true.
        return (state[3] == -1 && state[4] == -1 && state[5] == -1 && state[6] == -1) ? false : true;
    }

    /**
     * Accepts hours 0..23 and minutes 0..59; the -1 from a disabled bulb reading returns false.
     */
    private boolean checkValidateTime() {
        int hour = this.currentTimeHH;
        if (hour >= 0 && this.currentTimeMM >= 0) {
            return hour <= 23 && this.currentTimeMM <= 59;
        }
        return false;
    }

    /**
     * The start period must not exceed the max period: 5 and 30 pass, while 40 and 30 fail and
     * setTimerToBulb shows the invalid interval alert.
     */
    private boolean checkValidatePeriod() {
        return this.currentPeriod <= this.currentMaxPeriod;
    }

    private boolean checkValidateEndTime() {
        int hour = this.currentEndTimeHH;
        if (hour >= 0 && this.currentEndTimeMM >= 0) {
            return hour <= 23 && this.currentEndTimeMM <= 59;
        }
        return false;
    }

    /**
     * Pads to two digits: 7 gives "07", 15 gives "15".
     */
    private String timeDigitFormat(int i) {
        String str = "" + i;
        return i < 10 ? "0" + i : str;
    }

    /**
     * Pads to three digits: 5 gives "005", 42 gives "042", 255 stays "255"; the i < 10 test
     * returns before the single-zero form is used.
     */
    private String time3DigitFormat(int i) {
        String str = "" + i;
        if (i < 100) {
            str = "0" + i;
        }
        if (i < 10) {
            return "00" + i;
        }
        return str;
    }

    /**
     * Follows the device 12/24-hour setting. In 12-hour form 0 becomes 12 am, 12 stays 12 pm and
     * 13 becomes 01 pm; in 24-hour form 13 and 5 give "13:05".
     */
    public String timeFormatter(int hour, int minute) {
        String formatted;
        String suffix;
        if (!DateFormat.is24HourFormat(this)) {
            if (hour >= 12) {
                if (hour != 12) {
                    hour -= 12;
                }
                suffix = "pm";
            } else if (hour == 0) {
                suffix = "am";
                hour = 12;
            } else {
                suffix = "am";
            }
            formatted = timeDigitFormat(hour) + ":" + timeDigitFormat(minute) + " " + suffix;
        } else {
            formatted = timeDigitFormat(hour) + ":" + timeDigitFormat(minute);
        }
        return formatted;
    }

    /**
     * The bytes are not inspected; the method asks for a new fffe read, whose reply reaches
     * checkTimerStatus.
     */
    private void receivedNotifyModeStatus(byte[] value) {
        this.mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_MODE);
    }

    /**
     * Fewer than 3 bytes return at once. With the isPushValue preference equal to "true" it builds
     * a broadcast PendingIntent to AlarmReceiver carrying the alert message; FLAG_UPDATE_CURRENT
     * replaces the extras of a matching PendingIntent. The Calendar is moved five minutes ahead of
     * now.
     */
    public void setAlarmClockWithByte(byte[] value) {
        if (value.length < 3) {
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (defaultSharedPreferences.getString("isPushValue", "").equals("true")) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 5);
            Intent intent = new Intent(this, AlarmReceiver.class);
            intent.putExtra("alarm_message", getString(R.string.alert_received_timer_response));
            PendingIntent.getBroadcast(this, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * CLEAR_TOP brings an existing MiMainActivity to the front and removes the activities above
     * it, including this one.
     */
    public void backClick(View view) {
        Intent intent = new Intent(this, MiMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFirstDisconnect", "false");
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void leftBarClick(View view) {
        onBackPressed();
    }

    /**
     * The right bar button saves; the left one goes back without saving.
     */
    public void rightBarClick(View view) {
        saveAction(null);
    }

    /**
     * Reports RESULT_OK with an empty intent whether or not anything was saved, then closes with
     * the slide-right animation.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void hideAllPicker(View view) {
        ((RelativeLayout) findViewById(R.id.time_picker_group)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.end_time_picker_group)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.period_picker_group)).setVisibility(View.INVISIBLE);
    }

    /**
     * Acts as a toggle: if the start or end time picker is open it is closed and nothing else
     * happens; otherwise the period pickers are closed and the start picker opens.
     */
    public void timePickerClick(View view) {
        RelativeLayout timeGroup = (RelativeLayout) findViewById(R.id.time_picker_group);
        if (timeGroup.getVisibility() == View.VISIBLE) {
            timeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout endTimeGroup = (RelativeLayout) findViewById(R.id.end_time_picker_group);
        if (endTimeGroup.getVisibility() == View.VISIBLE) {
            endTimeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout periodGroup = (RelativeLayout) findViewById(R.id.period_picker_group);
        if (periodGroup.getVisibility() == View.VISIBLE) {
            periodGroup.setVisibility(View.INVISIBLE);
        }
        RelativeLayout periodMaxGroup = (RelativeLayout) findViewById(R.id.period_max_picker_group);
        if (periodMaxGroup.getVisibility() == View.VISIBLE) {
            periodMaxGroup.setVisibility(View.INVISIBLE);
        }
        timeGroup.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Log.d(TAG, "H o u r : " + hour);
        TimePicker timePicker = (TimePicker) findViewById(R.id.timerAPicker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        // Preset to the stored start time when a saved value exists or the current one is valid,
        // else to the present time of day.
        if (checkPreviousSetValue() || checkValidateTime()) {
            timePicker.setCurrentHour(this.currentTimeHH);
            timePicker.setCurrentMinute(this.currentTimeMM);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        // From here each wheel change calls onTimeChanged, which copies the picker into
        // currentTimeHH and currentTimeMM at once.
        timePicker.setOnTimeChangedListener(this);
    }

    public void selectedTime(View view) {
        selectedTimeReal(null);
        ((RelativeLayout) findViewById(R.id.time_picker_group)).setVisibility(View.INVISIBLE);
    }

    public void selectedTimeReal(View view) {
        // Choosing a time turns the schedule on; reloadScreenLayout may turn it off again if it
        // restores saved values.
        this.m_enableSwitch.setChecked(true);
        TimePicker timePicker = (TimePicker) findViewById(R.id.timerAPicker);
        Log.d(TAG, "Selected Action : " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
        this.currentTimeHH = timePicker.getCurrentHour();
        this.currentTimeMM = timePicker.getCurrentMinute();
        reloadScreenLayout(false);
        // When the switch ends up off, the pending bulb flag is cleared so the next user toggle is
        // not swallowed by the switch listener.
        if (!this.m_enableSwitch.isChecked()) {
            this.isGetModeDataFromBulb = false;
        }
    }

    /**
     * Same toggle logic as timePickerClick, opening the end time picker and presetting it from the
     * end time.
     */
    public void endTimePickerClick(View view) {
        RelativeLayout timeGroup = (RelativeLayout) findViewById(R.id.time_picker_group);
        if (timeGroup.getVisibility() == View.VISIBLE) {
            timeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout endTimeGroup = (RelativeLayout) findViewById(R.id.end_time_picker_group);
        if (endTimeGroup.getVisibility() == View.VISIBLE) {
            endTimeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout periodGroup = (RelativeLayout) findViewById(R.id.period_picker_group);
        if (periodGroup.getVisibility() == View.VISIBLE) {
            periodGroup.setVisibility(View.INVISIBLE);
        }
        RelativeLayout periodMaxGroup = (RelativeLayout) findViewById(R.id.period_max_picker_group);
        if (periodMaxGroup.getVisibility() == View.VISIBLE) {
            periodMaxGroup.setVisibility(View.INVISIBLE);
        }
        endTimeGroup.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Log.d(TAG, "H o u r : " + hour);
        TimePicker timePicker = (TimePicker) findViewById(R.id.end_timerAPicker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        if (checkPreviousSetValue() || checkValidateEndTime()) {
            timePicker.setCurrentHour(this.currentEndTimeHH);
            timePicker.setCurrentMinute(this.currentEndTimeMM);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        timePicker.setOnTimeChangedListener(this);
    }

    public void selectedEndTime(View view) {
        selectedEndTimeReal(null);
        ((RelativeLayout) findViewById(R.id.end_time_picker_group)).setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of selectedTimeReal for the end time fields.
     */
    public void selectedEndTimeReal(View view) {
        this.m_enableSwitch.setChecked(true);
        TimePicker timePicker = (TimePicker) findViewById(R.id.end_timerAPicker);
        Log.d(TAG, "Selected Action : " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
        this.currentEndTimeHH = timePicker.getCurrentHour();
        this.currentEndTimeMM = timePicker.getCurrentMinute();
        reloadScreenLayout(false);
        if (!this.m_enableSwitch.isChecked()) {
            this.isGetModeDataFromBulb = false;
        }
    }

    /**
     * Same toggle logic, opening the start period picker; the picker value is the period minus
     * one.
     */
    public void periodPickerClick(View view) {
        RelativeLayout timeGroup = (RelativeLayout) findViewById(R.id.time_picker_group);
        if (timeGroup.getVisibility() == View.VISIBLE) {
            timeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout endTimeGroup = (RelativeLayout) findViewById(R.id.end_time_picker_group);
        if (endTimeGroup.getVisibility() == View.VISIBLE) {
            endTimeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout periodGroup = (RelativeLayout) findViewById(R.id.period_picker_group);
        if (periodGroup.getVisibility() == View.VISIBLE) {
            periodGroup.setVisibility(View.INVISIBLE);
        }
        RelativeLayout periodMaxGroup = (RelativeLayout) findViewById(R.id.period_max_picker_group);
        if (periodMaxGroup.getVisibility() == View.VISIBLE) {
            periodMaxGroup.setVisibility(View.INVISIBLE);
        }
        periodGroup.setVisibility(View.VISIBLE);
        NumberPicker numberPicker = (NumberPicker) findViewById(R.id.periodPicker);
        // Range 0..254 with periodArr as labels and no wrap-around, set once per layout.
        if (!this.isSetPeriodPicker) {
            numberPicker.setMaxValue(this.maxPeriod - 1);
            numberPicker.setMinValue(0);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setDisplayedValues(this.periodArr);
            this.isSetPeriodPicker = true;
        }
        int period = this.currentPeriod;
        // Out-of-range periods fall back to the first or last entry; with currentPeriod between 1
        // and 255 the final branch selects index currentPeriod - 1.
        if (period - 1 >= this.periodArr.length) {
            numberPicker.setValue(0);
        } else if (period - 1 > numberPicker.getMaxValue()) {
            numberPicker.setValue(numberPicker.getMaxValue());
        } else {
            numberPicker.setValue(this.currentPeriod - 1);
        }
        numberPicker.setOnValueChangedListener(this);
    }

    public void selectedPeriod(View view) {
        selectedPeriodReal(null);
        ((RelativeLayout) findViewById(R.id.period_picker_group)).setVisibility(View.INVISIBLE);
    }

    public void selectedPeriodReal(View view) {
        this.m_enableSwitch.setChecked(true);
        NumberPicker numberPicker = (NumberPicker) findViewById(R.id.periodPicker);
        Log.d(TAG, "Selected Period : " + numberPicker.getValue());
        // Picker index 0 is period 1, so index 29 stores 30.
        this.currentPeriod = numberPicker.getValue() + 1;
        reloadScreenLayout(false);
        if (!this.m_enableSwitch.isChecked()) {
            this.isGetModeDataFromBulb = false;
        }
    }

    /**
     * Same as periodPickerClick, for the max period picker.
     */
    public void periodMaxPickerClick(View view) {
        RelativeLayout timeGroup = (RelativeLayout) findViewById(R.id.time_picker_group);
        if (timeGroup.getVisibility() == View.VISIBLE) {
            timeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout endTimeGroup = (RelativeLayout) findViewById(R.id.end_time_picker_group);
        if (endTimeGroup.getVisibility() == View.VISIBLE) {
            endTimeGroup.setVisibility(View.INVISIBLE);
            return;
        }
        RelativeLayout periodGroup = (RelativeLayout) findViewById(R.id.period_picker_group);
        if (periodGroup.getVisibility() == View.VISIBLE) {
            periodGroup.setVisibility(View.INVISIBLE);
        }
        RelativeLayout periodMaxGroup = (RelativeLayout) findViewById(R.id.period_max_picker_group);
        if (periodMaxGroup.getVisibility() == View.VISIBLE) {
            periodMaxGroup.setVisibility(View.INVISIBLE);
        }
        periodMaxGroup.setVisibility(View.VISIBLE);
        NumberPicker numberPicker = (NumberPicker) findViewById(R.id.periodMaxPicker);
        if (!this.isSetMaxPeriodPicker) {
            numberPicker.setMaxValue(this.maxPeriod - 1);
            numberPicker.setMinValue(0);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setDisplayedValues(this.periodArr);
            this.isSetMaxPeriodPicker = true;
        }
        int maxPeriodValue = this.currentMaxPeriod;
        if (maxPeriodValue - 1 >= this.periodArr.length) {
            numberPicker.setValue(0);
        } else {
            numberPicker.setValue(maxPeriodValue - 1);
        }
        numberPicker.setOnValueChangedListener(this);
    }

    public void selectedMaxPeriod(View view) {
        selectedMaxPeriodReal(null);
        ((RelativeLayout) findViewById(R.id.period_max_picker_group)).setVisibility(View.INVISIBLE);
    }

    public void selectedMaxPeriodReal(View view) {
        this.m_enableSwitch.setChecked(true);
        NumberPicker numberPicker = (NumberPicker) findViewById(R.id.periodMaxPicker);
        Log.d(TAG, "Selected Period : " + numberPicker.getValue());
        // Picker index plus one, as for the start period.
        this.currentMaxPeriod = numberPicker.getValue() + 1;
        reloadScreenLayout(false);
        if (!this.m_enableSwitch.isChecked()) {
            this.isGetModeDataFromBulb = false;
        }
    }

    /**
     * Sends the schedule only when the start time is valid, fffe reports no other timer and the
     * period range is valid, checked in that order; the first failing check logs or shows an alert
     * and nothing is written. On success the values are saved locally, the packet goes to the
     * matching device and the screen closes.
     */
    public void setTimerToBulb() {
        long currentTimeMillis = System.currentTimeMillis();
        if (!checkValidateTime()) {
            Log.d(TAG, "Some data is wrong in the setTimerToBulb : ");
        } else if (this.haveSetTimerStat) {
            showOffTimerAlert();
        } else if (!checkValidatePeriod()) {
            showInvalidPeriodAlert();
        } else {
            // The bulb gets the phone's wall-clock time: "143005" gives hour 14, minute 30, second
            // 5.
            String nowHHmmss = new SimpleDateFormat("HHmmss").format(new Date(currentTimeMillis));
            byte nowHour = (byte) Integer.parseInt(nowHHmmss.substring(0, 2));
            byte nowMinute = (byte) Integer.parseInt(nowHHmmss.substring(2, 4));
            byte nowSecond = (byte) Integer.parseInt(nowHHmmss.substring(4));
            byte startHour = (byte) this.currentTimeHH;
            byte startMinute = (byte) this.currentTimeMM;
            byte endHour = (byte) this.currentEndTimeHH;
            byte endMinute = (byte) this.currentEndTimeMM;
            Log.d(TAG, "Input CCCC : " + this.currentTimeHH + " Input DDDD : " + this.currentTimeMM);
            byte red = (byte) Color.red(this.currentColor);
            byte green = (byte) Color.green(this.currentColor);
            byte blue = (byte) Color.blue(this.currentColor);
            byte white = 0;
            // With the color switch off the packet carries the white level and zero color, and
            // currentColor is rewritten as argb(level, 0, 0, 0) so the saved value keeps the white
            // level in its alpha channel.
            if (!((Switch) findViewById(R.id.color_switch_enable)).isChecked()) {
                white = (byte) this.whiteLightBar.getProgress();
                this.currentColor = Color.argb(this.whiteLightBar.getProgress(), 0, 0, 0);
                red = 0;
                green = 0;
                blue = 0;
            }
            // Current time (s, m, h), start, end, periods, then white/red/green/blue
            byte[] packet = {nowSecond, nowMinute, nowHour, startHour, startMinute, endHour, endMinute, (byte) this.currentPeriod, (byte) this.currentMaxPeriod, white, red, green, blue};
            StringBuilder builder = new StringBuilder(packet.length);
            for (byte b : packet) {
                builder.append(String.format("%02X ", b));
            }
            Log.d(TAG, "Input byte : " + builder.toString());
            // Saving happens before the write and does not depend on its outcome.
            saveCurrentSetValue();
            // The target is the first connected device unless exactly one device is specified.
            String deviceAddress = this.mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
            if (this.mBluetoothLeService.getCountSpecifiedDevice() == 1) {
                deviceAddress = this.mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
            }
            int i = 0;
            String[] allAddresses = this.mBluetoothLeService.getAllAddrFromAllDevices();
            // A device's position in getAllAddrFromAllDevices is the index passed to the write;
            // every position whose address matches gets the packet.
            while (i < allAddresses.length) {
                String address = allAddresses[i];
                if (deviceAddress != null && address.equals(deviceAddress)) {
                    this.mBluetoothLeService.writeCharaWithUUIDAndTargetDevice(i, DEVICE_CHAR_SECURITY, packet);
                }
                i++;
            }
            // Closing reports RESULT_OK to the caller.
            onBackPressed();
        }
    }

    /**
     * Shown when a fffe reading reports another timer; OK only logs.
     */
    public void showOffTimerAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.alert_turn_off_timer));
        builder.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.d(MiSecurityActivity.TAG, "Same Time Alert");
            }
        });
        builder.create().show();
    }

    /**
     * Shown when the start period exceeds the max period; OK only logs.
     */
    public void showInvalidPeriodAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.alert_invalid_interval_security));
        builder.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.d(MiSecurityActivity.TAG, "alert_invalid_interval_security");
            }
        });
        builder.create().show();
    }

    /**
     * A bulb counts as mono when its service UUID is SERVICE_ID_ARR[0] or matches no entry, since
     * the index stays 0 in both cases; when several entries match, the last index wins. With
     * exactly one specified device, its answer replaces that of the first connected device.
     */
    public boolean isFirstMonoBulb() {
        String deviceAddress = this.mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
        String specifiedAddress;
        if (this.mBluetoothLeService.getCountSpecifiedDevice() == 1) {
            specifiedAddress = this.mBluetoothLeService.getFirstSpecifiedConnectedDevice().getDeviceAddress();
        } else {
            specifiedAddress = null;
        }
        String deviceUUIDFromAddress = this.mBluetoothLeService.getDeviceUUIDFromAddress(deviceAddress);
        int index = 0;
        for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
            if (MiMainActivity.SERVICE_ID_ARR[i].equals(deviceUUIDFromAddress)) {
                index = i;
            }
        }
        boolean isMono = index <= 0;
        if (specifiedAddress == null) {
            return isMono;
        }
        String specifiedUUID = this.mBluetoothLeService.getDeviceUUIDFromAddress(specifiedAddress);
        int specifiedIndex = 0;
        for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
            if (MiMainActivity.SERVICE_ID_ARR[i].equals(specifiedUUID)) {
                specifiedIndex = i;
            }
        }
        return specifiedIndex <= 0;
    }

    public void setDisableTimerToBulb() {
        // Bytes 3 to 8 are 0xFF, which reloadModeStatus reads back as -1 times and period 255, and
        // which isSecurityOnState treats as off.
        byte[] packet = {0, 0, 0, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0};
        Log.d(TAG, "Success to set time (QQ) : " + packet.length);
        // This write goes through writeCharacteristicWithUUID without choosing a device; success
        // or failure is only logged, and the screen closes either way.
        if (this.mBluetoothLeService.writeCharacteristicWithUUID(DEVICE_CHAR_SECURITY, packet)) {
            Log.d(TAG, "Success to set time (Disable)");
        } else {
            Log.d(TAG, "Failed to set time 2 (Disable)");
        }
        onBackPressed();
    }

    public void enableClick(View view) {
        this.m_enableSwitch.isChecked();
    }

    /**
     * Stores the schedule as one string under "security" plus the device address: two digits each
     * for start and end hour and minute, three each for the periods, then the color as an unsigned
     * decimal.
     */
    private void saveCurrentSetValue() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // For 07:30 to 22:15, periods 5 and 30 and color 0xFF00FF00 the string is "07302215005030"
        // followed by "4278255360"; masking with 0xFFFFFFFFL keeps the color non-negative so no
        // minus sign is written.
        String value = timeDigitFormat(this.currentTimeHH) + timeDigitFormat(this.currentTimeMM) + timeDigitFormat(this.currentEndTimeHH) + timeDigitFormat(this.currentEndTimeMM) + time3DigitFormat(this.currentPeriod) + time3DigitFormat(this.currentMaxPeriod) + (this.currentColor & 0xFFFFFFFFL);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString("security" + this.mDeviceAddress, value);
        // commit writes synchronously, so the value is stored before the packet is sent.
        edit.commit();
    }

    /**
     * Parses the string saveCurrentSetValue writes: characters 0 to 7 are the four time fields, 8
     * to 10 and 11 to 13 the periods, and 14 onward the color. Strings shorter than 15 digits
     * leave the fields unchanged.
     */
    private void loadPreviousSetValue() {
        if (!checkPreviousSetValue()) {
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Everything except digits and '.' is removed; the color is stored unsigned, without a sign.
        String savedDigits = defaultSharedPreferences.getString("security" + this.mDeviceAddress, "").replaceAll("[^\\d.]", "");
        if (savedDigits.equals("")) {
            return;
        }
        Log.d(TAG, "loadPreviousSetValue : currentPeriod : " + savedDigits.substring(8, 11) + " length : " + savedDigits);
        if (savedDigits.length() < 15) {
            return;
        }
        this.currentTimeHH = Integer.parseInt(savedDigits.substring(0, 2));
        this.currentTimeMM = Integer.parseInt(savedDigits.substring(2, 4));
        this.currentEndTimeHH = Integer.parseInt(savedDigits.substring(4, 6));
        this.currentEndTimeMM = Integer.parseInt(savedDigits.substring(6, 8));
        this.currentPeriod = Integer.parseInt(savedDigits.substring(8, 11));
        this.currentMaxPeriod = Integer.parseInt(savedDigits.substring(11, 14));
        // A color that does not fit a long falls back to 0, which reloadScreenLayout treats as
        // white mode with level 0.
        try {
            // Parsing as long and casting to int restores the signed color: 4278255360 becomes
            // 0xFF00FF00, and white level 128 saved as 2147483648 becomes 0x80000000 with alpha
            // 128.
            this.currentColor = (int) Long.parseLong(savedDigits.substring(14));
        } catch (NumberFormatException ignored) {
            this.currentColor = 0;
        }
    }

    /**
     * A value exists when the per-address key holds a non-empty string; its format is not checked
     * here.
     */
    private boolean checkPreviousSetValue() {
        return !PreferenceManager.getDefaultSharedPreferences(this).getString("security" + this.mDeviceAddress, "").equals("");
    }

    public void showSameTimeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.alert_same_mode_time));
        builder.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.d(MiSecurityActivity.TAG, "Same Time Alert");
            }
        });
        builder.create().show();
    }

    /**
     * The enable switch decides between writing the schedule and writing the disable packet.
     */
    public void saveAction(View view) {
        if (this.m_enableSwitch.isChecked()) {
            setTimerToBulb();
        } else {
            setDisableTimerToBulb();
        }
    }

    /**
     * Any picker other than periodPicker is treated as the max period picker, so a wheel change
     * goes straight into currentPeriod or currentMaxPeriod.
     */
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        NumberPicker periodPicker = (NumberPicker) findViewById(R.id.periodPicker);
        if (periodPicker.equals(numberPicker)) {
            selectedPeriodReal(null);
        } else {
            selectedMaxPeriodReal(null);
        }
    }

    /**
     * Same routing for the time pickers: the start picker updates the start time, any other picker
     * the end time.
     */
    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        TimePicker startPicker = (TimePicker) findViewById(R.id.timerAPicker);
        if (startPicker.equals(timePicker)) {
            selectedTimeReal(null);
        } else {
            selectedEndTimeReal(null);
        }
    }

    /**
     * Requests the ffff name when exactly one device is known or a specified device exists; the
     * reply sets the title and, the first time, starts the fffe check.
     */
    private void setTitleName() {
        boolean shouldReadName = false;
        if (this.mBluetoothLeService.getAllDevices().size() == 1) {
            shouldReadName = true;
        }
        if (this.mBluetoothLeService.getFirstSpecifiedConnectedDevice() != null) {
            shouldReadName = true;
        }
        if (shouldReadName) {
            this.mBluetoothLeService.readCharacteristicWithUUID(DEVICE_CHAR_NAME);
        }
    }
}

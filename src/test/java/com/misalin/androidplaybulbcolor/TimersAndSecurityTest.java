/*
 * Robolectric tests that drive the timer, colour-timer and security screens against a simulated
 * bulb, all through one BluetoothLeService. Each test first calls connect, which fills the shared
 * service, bulb and timers fields. It then opens screens with open and start, acts on their views,
 * and calls idle after each step that talks to the bulb. Finally it checks the bytes the bulb
 * holds and what the screens show.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;
import com.misalin.androidplaybulbcolor.standin.StandInTimers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimersAndSecurityTest {

    /**
     * The address that connect links and that open passes to every screen as DEVICE_ADDRESS.
     */
    private static final String ADDRESS = "AA:00:00:00:00:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothLeService service;
    private StandInBulb bulb;
    private StandInTimers timers;

    /** A bulb with timer slots, linked through the service the screens bind. */
    private void connect(String serviceId) {
        // Bluetooth is turned on before the bulb is made and put in range, and the bulb exists
        // before StandInTimers.on wraps it.
        StandInBulb.bluetoothOn();
        bulb = new StandInBulb(ADDRESS, "Lamp", serviceId).inRange();
        timers = StandInTimers.on(bulb);
        // Every screen that binds the service gets this one.
        service = Robolectric.setupService(BluetoothLeService.class);
        // Binding any BluetoothLeService component returns this service's binder, so each screen
        // binds the same instance that connect has already linked.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        service.initialize();
        service.connect(ADDRESS, serviceId, MiDetailActivity.notifyUUIDs);
        // Runs main-looper work posted up to one second ahead, so the connect steps are done
        // before the bulb settles.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();
    }

    private static void idle() {
        // Three rounds of StandInBulb.settle in a row; tests call this after every action that
        // reaches the bulb.
        for (int i = 0; i < 3; i++) {
            StandInBulb.settle();
        }
    }

    /** The extras the menu gives every screen it opens. */
    private Intent open(Class<?> screen) {
        // DEVICE_UUID comes from the bulb, so connect must run before open.
        return new Intent(app, screen).putExtra("DEVICE_NAME", "Lamp").putExtra("DEVICE_ADDRESS", ADDRESS)
                .putExtra("DEVICE_UUID", bulb.getServiceId());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume. The idle then finishes the bulb
        // traffic the screen starts on opening, before the test reads its views.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** A finger lifted at a share of the colour bar's width, as the screen laid it out; gives the colour picked. */
    private static int pick(View bar, float share) {
        // Only an ACTION_UP is sent, at x = width × share and y 20. For example, a 400-pixel bar
        // with share 0.25 gets x 100. A bar not yet laid out has width 0, so every share lands at
        // x 0.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * share, 20, 0);
        bar.dispatchTouchEvent(up);
        // Returns the event to the pool once it has been dispatched.
        up.recycle();
        return ((HSVColorBar) bar).getColor();
    }

    private static void setTime(TimePicker picker, int hh, int mm) {
        // The hour is on the 24-hour clock, so 22 means 10 pm.
        picker.setCurrentHour(hh);
        picker.setCurrentMinute(mm);
    }

    /**
     * The sleep slot (whose click lacked the address) saved in the editor shows on the mode screen. When it goes off on
     * the bulb it shows its saved time with its switch off, and with push on the alarm posts the message. Cleared, it
     * shows not set.
     */
    @Test
    public void sleepSlotSavedGoesOffAndIsCleared() {
        connect(MiMainActivity.SERVICE_ID_ARR[0]);
        // The push setting is stored as the string "true". commit writes it at once, before the
        // mode screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isPushValue", "true").commit();
        // The colour screen, from which the menu is opened, has turned the bulb's notifications on.
        service.notifyOnCharacteristicWithUUID("2a37");
        // The controller is kept so that pause and resume can make the screen reload later.
        ActivityController<MiModeActivity> controller = Robolectric.buildActivity(MiModeActivity.class, open(MiModeActivity.class)).setup();
        idle();
        MiModeActivity mode = controller.get();
        Switch sleepSwitch = (Switch) mode.findViewById(R.id.switch_timer4);
        TextView sleepTime = (TextView) mode.findViewById(R.id.text_timer4);
        assertEquals(mode.getString(R.string.activity_time_not_set), sleepTime.getText().toString());

        ((View) sleepSwitch.getParent()).performClick();
        MiModeActionActivity editor = start(MiModeActionActivity.class, shadowOf(mode).getNextStartedActivity());
        ((Switch) editor.findViewById(R.id.switch_Enable)).setChecked(true);
        setTime((TimePicker) editor.findViewById(R.id.timerAPicker), 22, 30);
        // With the view argument null, this saves the slot and closes the editor.
        editor.rightBarClick(null);
        idle();
        assertTrue(editor.isFinishing());
        // Bytes 9 to 11 of fffe must be {3, 22, 30}: slot 3 at 22:30.
        assertArrayEquals(new byte[] {3, 22, 30}, Arrays.copyOfRange(bulb.get("fffe"), 9, 12));
        // Pausing and resuming makes the mode screen read the slots again.
        controller.pause().resume();
        idle();
        assertTrue(sleepSwitch.isChecked());
        assertEquals(mode.timeFormatter(22, 30), sleepTime.getText().toString());

        // The bulb reports slot 3 going off: [mute, slot, mode].
        bulb.set("2a37", new byte[] {0, 3, 0});
        bulb.notifyApp(bulb.characteristic("2a37"));
        idle();
        // Once the slot has gone off, its switch is off but the row still shows 22:30.
        assertFalse(sleepSwitch.isChecked());
        assertEquals(mode.timeFormatter(22, 30), sleepTime.getText().toString());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The notification appears only after the next scheduled alarm fires. It has id 1, uses
        // the "alarm" channel and carries the timer-response text.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.alert_received_timer_response), posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("alarm", posted.getChannelId());

        ((View) sleepSwitch.getParent()).performClick();
        editor = start(MiModeActionActivity.class, shadowOf(mode).getNextStartedActivity());
        Switch enable = (Switch) editor.findViewById(R.id.switch_Enable);
        // Reopened, the editor shows the slot as on; unchecking and saving clears it.
        assertTrue(enable.isChecked());
        enable.setChecked(false);
        editor.rightBarClick(null);
        idle();
        controller.pause().resume();
        idle();
        assertFalse(sleepSwitch.isChecked());
        assertEquals(mode.getString(R.string.activity_time_not_set), sleepTime.getText().toString());
    }

    /** Opened with the device only, the colour editor's bar picks by where it is touched, and slot 0 goes with the colour picked. */
    @Test
    public void colourEditorWritesItsColour() {
        connect(MiMainActivity.SERVICE_ID_ARR[1]);
        MiModeColorActionActivity editor = start(MiModeColorActionActivity.class, open(MiModeColorActionActivity.class));
        ((Switch) editor.findViewById(R.id.switch_Enable)).setChecked(true);
        setTime((TimePicker) editor.findViewById(R.id.timerAPicker), 7, 5);
        // Java evaluates the left argument first, so the pick at 0.75 is made last and its colour
        // stays selected. The two picks must differ.
        assertNotEquals(pick(editor.findViewById(R.id.colorView), 0.25f), pick(editor.findViewById(R.id.colorView), 0.75f));
        editor.rightBarClick(null);
        idle();
        // The first three bytes of fffe are {0, 7, 5}: slot 0 at 7:05.
        assertArrayEquals(new byte[] {0, 7, 5}, Arrays.copyOf(bulb.get("fffe"), 3));
        assertArrayEquals(new byte[] {0, 114, (byte) 255, 0}, timers.colour(0));
    }

    /** A colour setting saved goes to the bulb and comes back the same, from the bulb and, once the bulb's is off, from what was saved. */
    @Test
    public void securitySettingSavedToBulbReloadsWithSameColour() {
        connect(MiMainActivity.SERVICE_SECURITYID_ARR[1]);
        MiSecurityActivity security = start(MiSecurityActivity.class, open(MiSecurityActivity.class));
        security.timePickerClick(null);
        setTime((TimePicker) security.findViewById(R.id.timerAPicker), 21, 15);
        // Confirms the time opened by timePickerClick.
        security.selectedTime(null);
        ((Switch) security.findViewById(R.id.color_switch_enable)).setChecked(true);
        // Here the pick at 0.25 is made last, so its colour is the one saved.
        assertNotEquals(pick(security.findViewById(R.id.colorView), 0.75f), pick(security.findViewById(R.id.colorView), 0.25f));
        security.rightBarClick(null);
        idle();
        assertTrue(security.isFinishing());
        byte[] held = bulb.get("fff9");
        // Bytes 3 and 4 of fff9 hold the hour and minute, 21 and 15.
        assertArrayEquals(new byte[] {21, 15}, Arrays.copyOfRange(held, 3, 5));
        assertArrayEquals(new byte[] {0, (byte) 135, 0, (byte) 255}, Arrays.copyOfRange(held, 9, 13));

        security = start(MiSecurityActivity.class, open(MiSecurityActivity.class));
        // OR-ing in 0xFF000000 makes the alpha opaque. 0xFF8700FF matches the saved bytes 135, 0,
        // 255 (0x87, 0x00, 0xFF).
        assertEquals(0xFF8700FF, ((HSVColorBar) security.findViewById(R.id.colorView)).getColor() | 0xFF000000);
        ((Switch) security.findViewById(R.id.switch_Enable)).setChecked(false);
        security.rightBarClick(null);
        idle();
        // Saving with the switch off sets byte 3 to 0xFF, which reads as -1 as a signed byte.
        assertEquals(-1, bulb.get("fff9")[3]);

        // With the bulb's setting off, the time and colour shown come from what was saved.
        security = start(MiSecurityActivity.class, open(MiSecurityActivity.class));
        assertEquals(security.timeFormatter(21, 15), ((TextView) security.findViewById(R.id.text_selected_time)).getText().toString());
        assertEquals(0xFF8700FF, ((HSVColorBar) security.findViewById(R.id.colorView)).getColor() | 0xFF000000);
    }

    /** The period picker's last label is 255 minutes; a period above the max is refused, and 255 of both is written. */
    @Test
    public void periodPickerLastValueAndIntervalAboveMaxRefused() {
        connect(MiMainActivity.SERVICE_SECURITYID_ARR[1]);
        MiSecurityActivity security = start(MiSecurityActivity.class, open(MiSecurityActivity.class));
        security.periodPickerClick(null);
        NumberPicker period = (NumberPicker) security.findViewById(R.id.periodPicker);
        // The picker's last value is labelled 255 minutes.
        period.setValue(period.getMaxValue());
        security.selectedPeriod(null);
        assertEquals("255 " + security.getString(R.string.minutes_text),
                ((TextView) security.findViewById(R.id.text_selected_period)).getText().toString());

        security.rightBarClick(null);
        idle();
        // The max period has not been raised yet, so saving shows the invalid-interval alert. The
        // screen stays open and byte 7 is still 0.
        assertEquals(security.getString(R.string.alert_invalid_interval_security),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(security.isFinishing());
        assertEquals(0, bulb.get("fff9")[7]);

        security.periodMaxPickerClick(null);
        NumberPicker max = (NumberPicker) security.findViewById(R.id.periodMaxPicker);
        // With the max also at its last value, saving goes through and bytes 7 and 8 of fff9 are
        // both 255.
        max.setValue(max.getMaxValue());
        security.selectedMaxPeriod(null);
        security.rightBarClick(null);
        idle();
        assertArrayEquals(new byte[] {(byte) 255, (byte) 255}, Arrays.copyOfRange(bulb.get("fff9"), 7, 9));
    }
}

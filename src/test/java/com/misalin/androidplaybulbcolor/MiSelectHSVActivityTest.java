/*
 * Drives the colour screen and the screens reached from it against BluetoothLeService and
 * StandInBulb devices, checking the bytes written to each bulb characteristic. Before every test,
 * serviceUp turns Bluetooth on and binds a started service. connect and open then link a bulb and
 * build the screen for it, either from explicit extras or from the intent the home screen starts.
 * After each action the tests call StandInBulb.settle before reading a characteristic. next()
 * takes started intents off the application's queue oldest first, so intents are read in the order
 * their screens were started.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MiSelectHSVActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound to every screen the tests open, and also used by the tests to open links directly.
     */
    private BluetoothLeService service;

    @Before
    public void serviceUp() {
        StandInBulb.bluetoothOn();
        // The screens' bindService gets this service's binder.
        service = Robolectric.setupService(BluetoothLeService.class);
        // Any screen that calls bindService for BluetoothLeService gets this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        // initialize runs before any test links a bulb through the service.
        service.initialize();
    }

    private StandInBulb connect(String address, int kind) {
        // kind indexes SERVICE_ID_ARR: the tests pass 0 for mono bulbs and 1 for colour bulbs, and
        // the bulb is named "Bulb 0" or "Bulb 1" to match.
        StandInBulb bulb = new StandInBulb(address, "Bulb " + kind, MiMainActivity.SERVICE_ID_ARR[kind]).inRange();
        service.connect(address, bulb.getServiceId(), MiDetailActivity.notifyUUIDs);
        // One second of main-looper time lets the link come up before the caller opens a screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return bulb;
    }

    /** Opens the colour screen for the controlled bulb, once its link is up, and lets it load the bulb's state. */
    private MiSelectHSVActivity open(StandInBulb bulb) {
        // Idling first lets a link just requested with service.connect come up, as in the tests
        // that connect without the helper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return open(new Intent(app, MiSelectHSVActivity.class).putExtra("DEVICE_NAME", bulb.getName())
                .putExtra("DEVICE_ADDRESS", bulb.getAddress()).putExtra("DEVICE_UUID", bulb.getServiceId()));
    }

    private MiSelectHSVActivity open(Intent intent) {
        ActivityController<MiSelectHSVActivity> controller = Robolectric.buildActivity(MiSelectHSVActivity.class, intent).setup();
        // All eight settle rounds run before the activity is returned, so callers check the screen
        // and the bulb only after them.
        for (int i = 0; i < 8; i++) {
            StandInBulb.settle();
        }
        return controller.get();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once it has been dispatched, returning it to the pool that
        // obtain() draws from.
        event.recycle();
    }

    @Test
    public void wheelWhiteBarAndMonoLevel() {
        StandInBulb colour = connect("AA:00:00:00:00:01", 1);
        MiSelectHSVActivity screen = open(colour);

        // A touch on the wheel's rim picks a full colour, written as [0,R,G,B].
        View wheel = screen.findViewById(R.id.color_picker_view);
        // The touch is 2 pixels in from the right edge at half height, on the wheel's rim; of the
        // written bytes, only the white byte and the red byte are checked.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 2, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() - 2, wheel.getHeight() / 2f);
        StandInBulb.settle();
        byte[] written = colour.get("fffc");
        assertEquals(0, written[0]);
        assertEquals((byte) 0xFF, written[1]);

        // With the colour switch off, the white bar writes the white level alone.
        screen.findViewById(R.id.switch_Color).performClick();
        StandInBulb.settle();
        SeekBar white = (SeekBar) screen.findViewById(R.id.whitebar);
        // The bar's listener is called directly: tracking starts, then a user change to 0x80
        // arrives on the bulb as [0x80, 0, 0, 0].
        shadowOf(white).getOnSeekBarChangeListener().onStartTrackingTouch(white);
        shadowOf(white).getOnSeekBarChangeListener().onProgressChanged(white, 0x80, true);
        StandInBulb.settle();
        assertArrayEquals(new byte[] {(byte) 0x80, 0, 0, 0}, colour.get("fffc"));
    }

    /** The colour screen as the home screen opens it when the bulb is tapped. */
    private MiSelectHSVActivity openFromHome() {
        MiMainActivity home = Robolectric.buildActivity(MiMainActivity.class).setup().get();
        // The home list fills only once the scan is answered and settled; the first item is then
        // the bulb the test created.
        StandInBulb.answerScans();
        StandInBulb.settle();
        shadowOf((ListView) home.findViewById(R.id.list1)).performItemClick(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Opens the intent the home screen itself started, with the extras it chose.
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** Clicks the screen's view whose text is exactly this one. */
    private static void tap(MiSelectHSVActivity screen, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any text containing the search string, ignoring case, so the
        // exact comparison below keeps "R" from clicking a longer label that contains an r.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                StandInBulb.settle();
                return;
            }
        }
        // Failing here keeps a missing label apart from a wrong write.
        throw new AssertionError("no view reads " + text);
    }

    /** The colour screen's Off, then On, as reached from the home screen: On brings back the colour that Off put out. */
    @Test
    public void offThenOnBringsBackTheColour() {
        // The bulb is created before the home screen opens, so the scan answer lists it.
        StandInBulb colour = new StandInBulb("AA:00:00:00:00:01", "Lamp", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        MiSelectHSVActivity screen = openFromHome();
        tap(screen, screen.getString(R.string.off_text));
        assertArrayEquals(new byte[] {0, 0, 0, 0}, colour.get("fffc"));
        tap(screen, screen.getString(R.string.on_text));
        // On brings back the same bytes that the widget's On broadcast restores in
        // widgetAndPhoneCallBroadcastsReachTheBulb.
        assertArrayEquals(StandInBulb.hex("00ff8000"), colour.get("fffc"));
    }

    /** A preset colour becomes the selected colour, so Off and On bring it back rather than the colour before it. */
    @Test
    public void presetColourIsWhatOnBringsBack() {
        StandInBulb colour = new StandInBulb("AA:00:00:00:00:01", "Lamp", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        MiSelectHSVActivity screen = openFromHome();
        // "R" is the red preset's label, found by its exact text.
        tap(screen, "R");
        tap(screen, screen.getString(R.string.off_text));
        tap(screen, screen.getString(R.string.on_text));
        // After Off and On, the preset's bytes come back; these are the same bytes
        // selectRedColorAction writes in the last test.
        assertArrayEquals(StandInBulb.hex("00ff0000"), colour.get("fffc"));
    }

    @Test
    public void monoBulbGetsItsLevel() {
        StandInBulb mono = new StandInBulb("AA:00:00:00:00:02", "Mono", MiMainActivity.SERVICE_ID_ARR[0]).inRange();
        // A mono bulb has no colour characteristic.
        mono.characteristic("fffc").getService().getCharacteristics().remove(mono.characteristic("fffc"));
        service.connect(mono.getAddress(), mono.getServiceId(), MiDetailActivity.notifyUUIDs);
        MiSelectHSVActivity screen = open(mono);
        screen.selectMonoBrightMaxAction(null);
        StandInBulb.settle();
        // The maximum writes [1, 20] and the minimum writes [1, 0] to 2a39.
        assertArrayEquals(new byte[] {1, 20}, mono.get("2a39"));
        screen.selectMonoBrightMinAction(null);
        StandInBulb.settle();
        assertArrayEquals(new byte[] {1, 0}, mono.get("2a39"));

        // Timers that start on the bulb ([level, mode, push] in its notification) are each announced through AlarmReceiver with their own text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isPushValue", "true").commit();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int[] texts = {R.string.activity_mode_energy_saver, R.string.activity_mode_night};
        // Mode 1 maps to texts[0], the energy-saver text, and mode 2 maps to texts[1], the night
        // text; each round fires the next scheduled alarm and checks notification id 1.
        for (int mode = 1; mode <= 2; mode++) {
            mono.characteristic("2a37").setValue(new byte[] {10, (byte) mode, 0});
            mono.notifyApp(mono.characteristic("2a37"));
            StandInBulb.settle();
            shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
            StandInBulb.settle();
            Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
            assertTrue(posted.extras.getString(Notification.EXTRA_TEXT).startsWith(app.getString(texts[mode - 1])));
        }
    }

    @Test
    public void flashToggleCyclesItsEffectsThenTheSteadyColour() {
        StandInBulb colour = connect("AA:00:00:00:00:01", 1);
        MiSelectHSVActivity screen = open(colour);
        // A copy of the colour the screen loaded, taken before any toggle; the fourth toggle must
        // write it back.
        byte[] steady = colour.get("fffc").clone();
        byte[][] effects = {
            {0, (byte) 0xFF, (byte) 0x80, 0, 0, 10, 100, 20},
            {0, (byte) 0xFF, 0, 0, 1, 10, 8, 8},
            {0, 0, 0, 0, 2, 10, 100, 20},
        };
        // Three toggles step through the three effects in order, each written to fffb.
        for (byte[] effect : effects) {
            screen.flashToggleAction(null);
            StandInBulb.settle();
            assertArrayEquals(effect, colour.get("fffb"));
        }
        // Zeroing fffc first means the last check passes only if the fourth toggle writes the
        // steady colour again.
        colour.set("fffc", new byte[] {0, 0, 0, 0});
        screen.flashToggleAction(null);
        StandInBulb.settle();
        assertArrayEquals(steady, colour.get("fffc"));
    }

    /** The bulb's password, padded with zero bytes, passes when it is the one set and blocks the screen when it is not. */
    @Test
    public void passwordGateBlocksAWrongPassword() {
        StandInBulb locked = new StandInBulb("AA:00:00:00:00:03", "Locked", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        // The stored password is eight bytes: four characters followed by four zero bytes.
        locked.set("fff7", new byte[] {'1', '2', '3', '4', 0, 0, 0, 0});
        service.connect(locked.getAddress(), locked.getServiceId(), MiDetailActivity.notifyUUIDs);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("check_pass", "1234").commit();
        // With check_pass matching the bulb, the block group stays invisible.
        assertEquals(View.INVISIBLE, open(locked).findViewById(R.id.pass_block_group).getVisibility());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("check_pass", "4321").commit();
        // A second screen on the same link, with a different stored password, shows the block.
        MiSelectHSVActivity screen = open(locked);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pass_block_group).getVisibility());
    }

    /** The sun switch shows the bulb's sun mode (ffee 0x02, what a checked switch sends), read after the screen binds. */
    @Test
    public void sunSwitchShowsTheBulbsSunMode() {
        StandInBulb colour = connect("AA:00:00:00:00:01", 1);
        // The value is set after the link is up but before the screen opens, so the switch can be
        // checked only by a read.
        colour.set("ffee", new byte[] {2});
        assertTrue(((Switch) open(colour).findViewById(R.id.swtich_sunbtn)).isChecked());
    }

    @Test
    public void widgetAndPhoneCallBroadcastsReachTheBulb() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isRingActValue", "true").commit();
        StandInBulb colour = connect("AA:00:00:00:00:01", 1);
        // The screen is opened so that the broadcasts below have a screen to reach; the activity
        // itself is not used.
        open(colour);
        app.sendBroadcast(new Intent(MiOnOffWidget.ACTION_WIDGET_OFF));
        StandInBulb.settle();
        assertArrayEquals(new byte[] {0, 0, 0, 0}, colour.get("fffc"));
        app.sendBroadcast(new Intent(MiOnOffWidget.ACTION_WIDGET_ON));
        StandInBulb.settle();
        assertArrayEquals(StandInBulb.hex("00ff8000"), colour.get("fffc"));

        app.sendBroadcast(new Intent(PhoneStateChangedReciever.ACTION_PHONE_RECEIVED));
        StandInBulb.settle();
        // A received call writes [1, 1] to fffa, and the end of the call writes [1, 0].
        assertArrayEquals(new byte[] {1, 1}, colour.get("fffa"));
        app.sendBroadcast(new Intent(PhoneStateChangedReciever.ACTION_PHONE_OFF));
        StandInBulb.settle();
        assertArrayEquals(new byte[] {1, 0}, colour.get("fffa"));
    }

    /** The timer editor as the menu opens it from the colour screen. */
    private MiModeColorActionActivity timerFromMenu(MiSelectHSVActivity screen) {
        // Each step builds its activity from the intent the previous step started, taken off the
        // queue with next().
        screen.menuClick(null);
        MiMainMenuActivity menu = Robolectric.buildActivity(MiMainMenuActivity.class, next()).setup().get();
        StandInBulb.settle();
        menu.modeClick(null);
        MiModeColorActionActivity editor = Robolectric.buildActivity(MiModeColorActionActivity.class, next()).setup().get();
        StandInBulb.settle();
        return editor;
    }

    @Test
    public void timerFromTheMenuShowsTheSlotAsSaved() {
        MiSelectHSVActivity screen = open(connect("AA:00:00:00:00:01", 1));
        MiModeColorActionActivity editor = timerFromMenu(screen);
        ((Switch) editor.findViewById(R.id.switch_Enable)).setChecked(true);
        TimePicker time = (TimePicker) editor.findViewById(R.id.timerAPicker);
        // The slot is enabled and set to 7:05, then saved with the right bar button.
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        editor.rightBarClick(null);
        StandInBulb.settle();

        // A fresh menu and editor must show the saved slot, enabled at 7:05.
        editor = timerFromMenu(screen);
        assertTrue(((Switch) editor.findViewById(R.id.switch_Enable)).isChecked());
        time = (TimePicker) editor.findViewById(R.id.timerAPicker);
        assertEquals(7, (int) time.getCurrentHour());
        assertEquals(5, (int) time.getCurrentMinute());
    }

    @Test
    public void wakeUpSlotVolumeIsWhereACompletedWakeUpRaisesTheMusic() {
        StandInBulb colour = connect("AA:00:00:00:00:01", 1);
        MiSelectHSVActivity screen = open(colour);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 0, so any later level comes from a completed wake-up.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The second round goes from 6 to 11, showing that the level follows the slot saved most
        // recently.
        for (int volume : new int[] {6, 11}) {
            MiModeColorActionActivity editor = timerFromMenu(screen);
            ((SeekBar) editor.findViewById(R.id.vol_seek_bar)).setProgress(volume);
            editor.rightBarClick(null);
            // The bulb reports its wake-up done: [W,R,G,B, volume action 1 (raise), volume, mode 0, completed].
            colour.characteristic("2a37").setValue(new byte[] {0, 0, 0, 0, 1, 100, 0, 1});
            // The report's own volume byte is 100, yet the music is expected at the slot's saved
            // volume.
            colour.notifyApp(colour.characteristic("2a37"));
            StandInBulb.settle();
            assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    private Intent next() {
        // Returns and removes the oldest activity intent the application started, or null once
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuAndEveryTabOpenTheirScreens() {
        StandInBulb colour = connect("AA:00:00:00:00:01", 1);
        // The address named here is what the set screen's DEVICE_ADDRESS extra is checked against.
        service.setSpecifiedControlDeviceAddress(new String[] {colour.getAddress()});
        MiSelectHSVActivity screen = open(colour);
        screen.menuClick(null);
        Intent menuIntent = next();
        assertEquals(MiMainMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        MiMainMenuActivity menu = Robolectric.buildActivity(MiMainMenuActivity.class, menuIntent).setup().get();
        StandInBulb.settle();
        menu.setClick(null);
        Intent set = next();
        assertEquals(MiModeSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(colour.getAddress(), set.getStringExtra("DEVICE_ADDRESS"));

        screen.tapBarClick1(null);
        assertEquals(MiDetailActivity.class.getName(), next().getComponent().getClassName());
        // The detail screen is built without an intent; only its tab clicks are checked.
        MiDetailActivity knob = Robolectric.buildActivity(MiDetailActivity.class).setup().get();
        knob.tapBarClick3(null);
        assertEquals(MiPlayerActivity.class.getName(), next().getComponent().getClassName());
        knob.tapBarClick4(null);
        assertEquals(MiSceneActivity.class.getName(), next().getComponent().getClassName());
        knob.tapBarClick2(null);
        assertEquals(MiSelectHSVActivity.class.getName(), next().getComponent().getClassName());
        // After the tab back to the colour screen, the detail screen is finishing.
        assertTrue(knob.isFinishing());
    }

    /** A tap on a bulb whose link takes 800 ms opens the colour screen once the link is up; it stays and drives the bulb. */
    @Test
    public void homeOpensTheColourScreenOnceTheLinkIsUpAndRebuildsItsListOnReload() {
        // This bulb's link takes 800 ms to come up.
        StandInBulb colour = new StandInBulb("AA:00:00:00:00:01", "Colour", MiMainActivity.SERVICE_ID_ARR[1]).linkDelay(800).inRange();
        MiMainActivity home = Robolectric.buildActivity(MiMainActivity.class).setup().get();
        StandInBulb.answerScans();
        StandInBulb.settle();
        ListView list = (ListView) home.findViewById(R.id.list1);
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // At 500 ms the link is not up yet, so no screen has started.
        assertNull(next());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // By 1000 ms the 800 ms link is up and the colour screen has been started.
        Intent colourScreen = next();
        assertEquals(MiSelectHSVActivity.class.getName(), colourScreen.getComponent().getClassName());
        assertEquals(colour.getAddress(), colourScreen.getStringExtra("DEVICE_ADDRESS"));
        assertEquals(colour.getServiceId(), colourScreen.getStringExtra("DEVICE_UUID"));
        MiSelectHSVActivity screen = open(colourScreen);
        assertFalse(screen.isFinishing());
        assertTrue(colour.isLinked());
        screen.selectRedColorAction(null);
        StandInBulb.settle();
        assertArrayEquals(StandInBulb.hex("00ff0000"), colour.get("fffc"));

        // Returning RELOAD_DEVICE_LIST empties the home list at once; the bulb reappears only
        // after a new scan answer.
        shadowOf(home).receiveResult(colourScreen, MiSelectHSVActivity.RELOAD_DEVICE_LIST, new Intent());
        assertEquals(0, list.getAdapter().getCount());
        StandInBulb.answerScans();
        StandInBulb.settle();
        assertEquals(1, list.getAdapter().getCount());
    }
}

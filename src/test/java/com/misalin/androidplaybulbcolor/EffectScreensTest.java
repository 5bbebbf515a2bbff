/*
 * Runs MiFlashSetActivity and MiSphereBaseActivity against one shared BluetoothLeService. Setup
 * creates and initialises the service and registers its binder with the application shadow, so
 * each screen's bindService receives this same instance. connect() joins bulbs of chosen kinds and
 * runs the looper. Each test opens a screen through Robolectric.buildActivity with the extras it
 * reads, clicks its controls, waits with idle(), then compares the bytes stored on each bulb. The
 * tests check which bulbs a write reaches.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;
import com.misalin.androidplaybulbcolor.standin.StandInSphereBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The colour screen's effect screens: the custom flash and the sphere effects. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothLeService service;

    @Before
    public void shareOneService() {
        StandInBulb.bluetoothOn();
        service = Robolectric.setupService(BluetoothLeService.class);
        // Initialised here because the screens only bind to it.
        service.initialize();
        // The screens bind to this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    private void connect(StandInBulb... bulbs) {
        for (StandInBulb bulb : bulbs) {
            // Each bulb connects with its own service id, so one test can mix kinds of bulb.
            service.connect(bulb.inRange().getAddress(), bulb.getServiceId(), MiDetailActivity.notifyUUIDs);
        }
        // Lets the connect callbacks run before a screen opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void idle() {
        StandInBulb.settle();
    }

    /**
     * flashByte may be null, as in the single-device test; IS_SINGLE_DEVICE is passed as the
     * string "true" or "false", and the white level and colour come from the extras.
     */
    private Activity openFlash(byte[] flashByte, String single) {
        Intent intent = new Intent(app, MiFlashSetActivity.class).putExtra("IS_SINGLE_DEVICE", single)
                .putExtra("flashByte", flashByte).putExtra("selectedWhiteColor", Color.rgb(0x20, 0x20, 0x20))
                .putExtra("selectedColor", Color.rgb(0xFF, 0x80, 0x01));
        // setup() takes the screen through create, start and resume; idle() then lets the binding
        // and any reads settle.
        Activity screen = Robolectric.buildActivity(MiFlashSetActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void flashStartsFromTheBulbAndCandleAtNewSpeedReachesEveryColourBulbButNoMono() {
        StandInBulb lamp = new StandInBulb("AA:00:00:00:00:01", "Lamp", MiMainActivity.SERVICE_ID_ARR[1]);
        StandInBulb other = new StandInBulb("AA:00:00:00:00:02", "Other", MiMainActivity.SERVICE_ID_ARR[5]);
        StandInBulb mono = new StandInBulb("AA:00:00:00:00:03", "Mono", MiMainActivity.SERVICE_ID_ARR[0]);
        connect(lamp, other, mono);
        // The screen's starting state, checked after it opens, comes from these bytes.
        lamp.set("fffb", StandInBulb.hex("0000000002000a00"));
        // A copy, so later writes cannot change the saved value.
        byte[] monoBefore = mono.get("fffb").clone();

        Activity screen = openFlash(lamp.get("fffb").clone(), "false");
        assertTrue(((RadioButton) screen.findViewById(R.id.actionRainbowButton)).isChecked());
        SeekBar speed = (SeekBar) screen.findViewById(R.id.speed_seek_bar);
        assertEquals(10, speed.getProgress());

        screen.findViewById(R.id.actionCandleButton).performClick();
        idle();
        speed.setProgress(40);
        // setProgress alone does not call the listener, so the test calls onStopTrackingTouch
        // itself, as a finished drag would.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        idle();
        // The first four bytes are the white level and RGB from the extras; the seventh is the
        // speed of 40 just set.
        byte[] candle = {0x20, (byte) 0xFF, (byte) 0x80, 0x01, 4, 0, 40, 0};
        assertArrayEquals(candle, lamp.get("fffb"));
        assertArrayEquals(candle, other.get("fffb"));
        // The bulb connected with SERVICE_ID_ARR[0] keeps its bytes.
        assertArrayEquals(monoBefore, mono.get("fffb"));
    }

    @Test
    public void singleDeviceFlashReachesOnlyTheControlledBulb() {
        StandInBulb lamp = new StandInBulb("AA:00:00:00:00:01", "Lamp", MiMainActivity.SERVICE_ID_ARR[1]);
        StandInBulb other = new StandInBulb("AA:00:00:00:00:02", "Other", MiMainActivity.SERVICE_ID_ARR[1]);
        connect(lamp, other);
        // Only the other bulb is specified, so a single-device write must reach it alone.
        service.setSpecifiedControlDeviceAddress(new String[] {other.getAddress()});
        byte[] lampBefore = lamp.get("fffb").clone();

        Activity screen = openFlash(null, "true");
        screen.findViewById(R.id.actionFlashingButton).performClick();
        idle();
        // The other bulb gets the extras' colour with 10 as its seventh byte, while the lamp keeps
        // its earlier bytes.
        assertArrayEquals(new byte[] {0x20, (byte) 0xFF, (byte) 0x80, 0x01, 0, 0, 10, 0}, other.get("fffb"));
        assertArrayEquals(lampBefore, lamp.get("fffb"));
    }

    @Test
    public void sphereShowsOfferedEffectsAndATapRunsOne() {
        // The sphere offers three effects, so seq buttons 1 to 3 show and 4 is gone.
        StandInBulb sphere = StandInSphereBulb.make("AA:00:00:00:00:04", "Sphere", MiMainActivity.SERVICE_ID_ARR[16], 3);
        connect(sphere);
        Intent intent = new Intent(app, MiSphereBaseActivity.class).putExtra("DEVICE_NAME", "Sphere")
                .putExtra("DEVICE_ADDRESS", sphere.getAddress()).putExtra("DEVICE_UUID", sphere.getServiceId());
        // The screen binds to the shared service and reads the count, then the current effect,
        // while idle() runs.
        Activity screen = Robolectric.buildActivity(MiSphereBaseActivity.class, intent).setup().get();
        idle();
        assertEquals("Sphere", ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seq_3_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.seq_4_button).getVisibility());
        // The first effect is reported as the running one, so seq_1 is checked.
        assertTrue(((RadioButton) screen.findViewById(R.id.seq_1_button)).isChecked());

        screen.findViewById(R.id.seq_3_button).performClick();
        idle();
        // After the tap on seq_3, the bulb reports effect 3 on fff2.
        assertArrayEquals(new byte[] {3}, sphere.get("fff2"));
    }
}

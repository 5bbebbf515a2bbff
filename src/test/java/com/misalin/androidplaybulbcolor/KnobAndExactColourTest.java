package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KnobAndExactColourTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothLeService service;
    private StandInBulb colour;
    private StandInBulb mono;

    /** A colour bulb (controlled when none is specified) and a mono bulb, which has no fffc, on the service the screens bind. */
    @Before
    public void connectBulbs() {
        StandInBulb.bluetoothOn();
        colour = new StandInBulb("AA:00:00:00:00:01", "Colour", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        mono = new StandInBulb("AA:00:00:00:00:02", "Mono", MiMainActivity.SERVICE_ID_ARR[0]).inRange();
        // A mono bulb has no colour characteristic.
        mono.characteristic("fffc").getService().getCharacteristics().remove(mono.characteristic("fffc"));
        // White 76 is level 6 as the knob writes it (6 * 12.75).
        colour.set("fffc", new byte[] {76, 0x12, 0x34, 0x56});
        mono.set("2a39", new byte[] {1, 5});
        // The screens' bindService gets this service's binder.
        service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        service.initialize();
        service.connect(colour.getAddress(), colour.getServiceId(), MiDetailActivity.notifyUUIDs);
        service.connect(mono.getAddress(), mono.getServiceId(), MiDetailActivity.notifyUUIDs);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void idle() {
        // Runs the links, broadcasts and postponed writes that are due.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /**
     * A finger at the given knob angle (0 straight up, clockwise), sent through the knob's parent. The write gap
     * is timed by System.currentTimeMillis, which the looper's clock does not move, so real time passes too.
     */
    private static void touchKnob(View knob, int action, double degrees) throws InterruptedException {
        float r = knob.getWidth() / 4f;
        float x = knob.getLeft() + knob.getWidth() / 2f + (float) (r * Math.sin(Math.toRadians(degrees)));
        float y = knob.getTop() + knob.getHeight() / 2f - (float) (r * Math.cos(Math.toRadians(degrees)));
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ((ViewGroup) knob.getParent()).dispatchTouchEvent(event);
        event.recycle();
        Thread.sleep(60);
        idle();
    }

    /** The knob opens at the colour bulb's level 6; a drag from its start to half way writes level 10 to both bulbs. */
    @Test
    public void knobOpensAtBulbLevelAndDragWritesHalfLevel() throws InterruptedException {
        MiDetailActivity knobScreen = Robolectric.buildActivity(MiDetailActivity.class).setup().get();
        idle();
        View knob = knobScreen.findViewById(R.id.IV_Knob);
        assertEquals(-135f + 6 * 13.5f, knob.getRotation(), 0.01f);

        touchKnob(knob, MotionEvent.ACTION_DOWN, -135);
        touchKnob(knob, MotionEvent.ACTION_MOVE, -45);
        touchKnob(knob, MotionEvent.ACTION_MOVE, 0);
        touchKnob(knob, MotionEvent.ACTION_UP, 0);
        assertEquals(0f, knob.getRotation(), 0.01f);
        assertArrayEquals(new byte[] {1, 10}, mono.get("2a39"));
        // White 10 * 12.75 with the colour read from the bulb.
        assertArrayEquals(new byte[] {127, 0x12, 0x34, 0x56}, colour.get("fffc"));
    }

    /** With the mono bulb specified, the knob shows its 2a39 level and the exact-colour button opens the picker for it. */
    @Test
    public void exactColourButtonOpensPickerForControlledBulb() {
        service.setSpecifiedControlDeviceAddress(new String[] {mono.getAddress()});
        MiDetailActivity knobScreen = Robolectric.buildActivity(MiDetailActivity.class).setup().get();
        idle();
        assertEquals(-135f + 5 * 13.5f, knobScreen.findViewById(R.id.IV_Knob).getRotation(), 0.01f);

        knobScreen.selectColorClick(null);
        Intent started = shadowOf(knobScreen).getNextStartedActivity();
        assertEquals(MiSelectColorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Mono", started.getStringExtra("DEVICE_NAME"));
        assertEquals(mono.getAddress(), started.getStringExtra("DEVICE_ADDRESS"));
        assertEquals(mono.getServiceId(), started.getStringExtra("DEVICE_UUID"));
    }

    /** The picker opens on the controlled bulb's level (2a39 level 8, so alpha 8 * 12.75 = 0x66), shown in the hex field. */
    @Test
    public void pickerShowsTheBulbsLevelInTheHexField() {
        colour.set("2a39", new byte[] {1, 8});
        MiSelectColorActivity picker = Robolectric.buildActivity(MiSelectColorActivity.class).setup().get();
        idle();
        assertEquals("#66FFFFFF", ((EditText) picker.findViewById(R.id.hex_val)).getText().toString());
    }

    /** Done on a typed hex writes the colour and its alpha level to colour bulbs (fffc) and the level to mono bulbs (2a39), each to its own; a wrong length turns the field red and writes nothing. */
    @Test
    public void hexDoneWritesColourAndLevelAndWrongLengthTurnsRed() {
        MiSelectColorActivity picker = Robolectric.buildActivity(MiSelectColorActivity.class).setup().get();
        idle();
        EditText hex = (EditText) picker.findViewById(R.id.hex_val);

        hex.setText("80123");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(Color.RED, hex.getCurrentTextColor());
        assertArrayEquals(new byte[] {76, 0x12, 0x34, 0x56}, colour.get("fffc"));
        assertArrayEquals(new byte[] {1, 5}, mono.get("2a39"));

        hex.setText("#ccabcdef");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // a write held back by the 50 ms gap goes out
        StandInBulb.settle();
        // Alpha 0xCC is level 204 * 20 / 255 = 16.
        assertArrayEquals(new byte[] {16, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF}, colour.get("fffc"));
        assertArrayEquals(new byte[] {1, 16}, mono.get("2a39"));
        // Each bulb gets only its own write: the colour bulb no 2a39.
        assertArrayEquals(StandInBulb.hex("010a"), colour.get("2a39"));
        assertEquals("#CCABCDEF", hex.getText().toString());
    }
}

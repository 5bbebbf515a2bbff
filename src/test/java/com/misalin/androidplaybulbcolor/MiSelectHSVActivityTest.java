package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiSelectHSVActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothLeService service;

    @Before
    public void serviceUp() {
        StandInBulb.bluetoothOn();
        // The screens' bindService gets this service's binder.
        service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        service.initialize();
    }

    private StandInBulb connect(String address, int kind) {
        StandInBulb bulb = new StandInBulb(address, "Bulb " + kind, MiMainActivity.SERVICE_ID_ARR[kind]).inRange();
        service.connect(address, bulb.getServiceId(), MiDetailActivity.notifyUUIDs);
        StandInBulb.settle();
        return bulb;
    }

    /** Opens the colour screen for the controlled bulb and lets it load the bulb's state. */
    private MiSelectHSVActivity open(StandInBulb bulb) {
        Intent intent = new Intent(app, MiSelectHSVActivity.class).putExtra("DEVICE_NAME", bulb.getName())
                .putExtra("DEVICE_ADDRESS", bulb.getAddress()).putExtra("DEVICE_UUID", bulb.getServiceId());
        ActivityController<MiSelectHSVActivity> controller = Robolectric.buildActivity(MiSelectHSVActivity.class, intent).setup();
        for (int i = 0; i < 8; i++) {
            StandInBulb.settle();
        }
        return controller.get();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void wheelWhiteBarAndMonoLevel() {
        StandInBulb colour = connect("AA:00:00:00:00:01", 1);
        MiSelectHSVActivity screen = open(colour);

        // A touch on the wheel's rim picks a full colour, written as [0,R,G,B].
        View wheel = screen.findViewById(R.id.color_picker_view);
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
        shadowOf(white).getOnSeekBarChangeListener().onProgressChanged(white, 0x80, true);
        StandInBulb.settle();
        assertArrayEquals(new byte[] {(byte) 0x80, 0, 0, 0}, colour.get("fffc"));
    }
}

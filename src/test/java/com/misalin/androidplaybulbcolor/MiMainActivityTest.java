package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBulb mono;
    private StandInBulb colour;
    private MiMainActivity home;
    private ListView bulbs;
    private BluetoothLeService service;

    /** Two bulbs of different kinds and a foreign LE device are in range. */
    @Before
    public void inRange() {
        StandInBulb.bluetoothOn();
        mono = new StandInBulb("AA:00:00:00:00:01", "Desk lamp", MiMainActivity.SERVICE_ID_ARR[0]).inRange();
        colour = new StandInBulb("AA:00:00:00:00:02", "Colour bulb", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        new StandInBulb("BB:00:00:00:00:03", "Heart rate belt", "180d").inRange();
        // The screens' bindService gets this service's binder.
        service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Starts the home screen and lets it scan. */
    private void startHomeAndScan() {
        home = Robolectric.buildActivity(MiMainActivity.class).setup().get();
        idle();
        StandInBulb.answerScans();
        idle();
        bulbs = (ListView) home.findViewById(R.id.list1);
    }

    private String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsTheBulbsAndNotTheForeignDevice() {
        startHomeAndScan();
        assertEquals(2, bulbs.getAdapter().getCount());
        assertEquals("Desk lamp", rowText(bulbs, 0, R.id.device_name));
        assertEquals(colour.getAddress(), rowText(bulbs, 1, R.id.device_address));
        assertEquals(home.getString(R.string.main_discovering), ((TextView) home.findViewById(R.id.statusTextView)).getText());
    }

    /** A tap connects that bulb, makes it the controlled one and remembers it; the test menu opens for it. */
    @Test
    public void tapConnectsThatBulbAndMakesItControlled() {
        startHomeAndScan();
        shadowOf(bulbs).performItemClick(1);
        idle();
        assertTrue(colour.isLinked());
        assertFalse(mono.isLinked());
        assertEquals(colour.getAddress(), service.getFirstSpecifiedConnectedDevice().getDeviceAddress());
        assertEquals(1, service.getCountSpecifiedDevice());
        assertEquals(home.getString(R.string.connected), rowText(bulbs, 1, R.id.connection_state));
        assertEquals("", rowText(bulbs, 0, R.id.connection_state));
        assertEquals(colour.getAddress() + ",", PreferenceManager.getDefaultSharedPreferences(app).getString("reconnectAddresses", ""));

        shadowOf(home).clickMenuItem(R.id.menu_test);
        Intent test = shadowOf(home).getNextStartedActivity();
        assertEquals(MiTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(colour.getAddress(), test.getStringExtra(MiTestActivity.EXTRAS_DEVICE_ADDRESS));
        assertEquals(colour.getServiceId(), test.getStringExtra(MiTestActivity.EXTRAS_DEVICE_UUID));
    }

    /** A group made in the group editor from the found bulbs is listed on return; connecting it connects both. */
    @Test
    public void savedGroupConnectsItsMembers() {
        startHomeAndScan();
        home.findViewById(R.id.add_group).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        MiGroupEditActivity editor = Robolectric.buildActivity(MiGroupEditActivity.class, edit.intent).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.field_add_new)).setText("Living room");
        ListView members = (ListView) editor.findViewById(R.id.list1);
        members.getChildAt(0).findViewById(R.id.deviceSelectButton).performClick();
        idle();
        members.getChildAt(1).findViewById(R.id.deviceSelectButton).performClick();
        editor.rightBarClick(null);
        shadowOf(home).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();

        ListView groups = (ListView) home.findViewById(R.id.group_list);
        assertEquals("Living room", rowText(groups, 0, R.id.device_name));
        groups.getChildAt(0).findViewById(R.id.groupConnectButton).performClick();
        idle();
        assertTrue(mono.isLinked());
        assertTrue(colour.isLinked());
        assertEquals(new HashSet<String>(Arrays.asList(mono.getAddress(), colour.getAddress())),
                new HashSet<String>(Arrays.asList(service.getSpecifiedControlDeviceAddress())));
    }

    /** The test screen connects the bulb it was opened for with that bulb's service id, and writes its brightness. */
    @Test
    public void testScreenBrightnessWrites2a39ToItsBulb() {
        Intent intent = new Intent(app, MiTestActivity.class)
                .putExtra(MiTestActivity.EXTRAS_DEVICE_NAME, colour.getName())
                .putExtra(MiTestActivity.EXTRAS_DEVICE_ADDRESS, colour.getAddress())
                .putExtra(MiTestActivity.EXTRAS_DEVICE_UUID, colour.getServiceId());
        MiTestActivity test = Robolectric.buildActivity(MiTestActivity.class, intent).setup().get();
        idle();
        assertEquals(test.getString(R.string.connected), ((TextView) test.findViewById(R.id.text_connect_status)).getText());
        ((EditText) test.findViewById(R.id.field_bright_type)).setText("1");
        ((EditText) test.findViewById(R.id.field_bright_value)).setText("50");
        test.findViewById(R.id.button_bright).performClick();
        idle();
        assertArrayEquals(new byte[] {1, 50}, colour.get("2a39"));
        assertArrayEquals(StandInBulb.hex("010a"), mono.get("2a39"));
    }
}

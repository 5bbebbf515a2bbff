package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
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

    /** A tap connects that bulb and lets its link come up. */
    private void tapAndLink(int position) {
        shadowOf(bulbs).performItemClick(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A tap connects that bulb, makes it the controlled one and remembers it. */
    @Test
    public void tapConnectsThatBulbAndMakesItControlled() {
        startHomeAndScan();
        tapAndLink(1);
        assertTrue(colour.isLinked());
        assertFalse(mono.isLinked());
        assertEquals(colour.getAddress(), service.getFirstSpecifiedConnectedDevice().getDeviceAddress());
        assertEquals(1, service.getCountSpecifiedDevice());
        assertEquals(home.getString(R.string.connected), rowText(bulbs, 1, R.id.connection_state));
        assertEquals("", rowText(bulbs, 0, R.id.connection_state));
        assertEquals(colour.getAddress() + ",", PreferenceManager.getDefaultSharedPreferences(app).getString("reconnectAddresses", ""));
    }

    /** The test screen, opened from the menu for the connected bulb, shows it connected and offers Disconnect. */
    @Test
    public void testScreenFromTheMenuShowsTheConnectedBulbConnected() {
        startHomeAndScan();
        tapAndLink(1);
        shadowOf(home).clickMenuItem(R.id.menu_test);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(colour.getAddress(), intent.getStringExtra(MiTestActivity.EXTRAS_DEVICE_ADDRESS));
        assertEquals(colour.getServiceId(), intent.getStringExtra(MiTestActivity.EXTRAS_DEVICE_UUID));
        MiTestActivity test = Robolectric.buildActivity(MiTestActivity.class, intent).setup().get();
        idle();
        assertEquals(test.getString(R.string.connected), ((TextView) test.findViewById(R.id.text_connect_status)).getText());
        // the action bar shows the visible menu items
        assertNotNull(test.findViewById(R.id.menu_disconnect));
        assertNull(test.findViewById(R.id.menu_connect));
    }

    /**
     * A group made in the group editor from two colour bulbs is listed on return; connecting it lets go of the tapped
     * mono bulb and controls both, so one's blow (2a37 byte 6 0xFF) gives the other its colour, as does the colour screen.
     */
    @Test
    public void groupConnectControlsAllItsBulbsAndRelaysABlow() {
        StandInBulb other = new StandInBulb("AA:00:00:00:00:04", "Other bulb", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        startHomeAndScan();
        tapAndLink(0);
        shadowOf(home).getNextStartedActivityForResult();
        home.findViewById(R.id.add_group).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        MiGroupEditActivity editor = Robolectric.buildActivity(MiGroupEditActivity.class, edit.intent).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.field_add_new)).setText("Living room");
        ListView members = (ListView) editor.findViewById(R.id.list1);
        members.getChildAt(1).findViewById(R.id.deviceSelectButton).performClick();
        idle();
        members.getChildAt(2).findViewById(R.id.deviceSelectButton).performClick();
        editor.rightBarClick(null);
        shadowOf(home).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();

        ListView groups = (ListView) home.findViewById(R.id.group_list);
        assertEquals("Living room", rowText(groups, 0, R.id.device_name));
        groups.getChildAt(0).findViewById(R.id.groupConnectButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(mono.isLinked());
        assertTrue(colour.isLinked() && other.isLinked());
        assertNull(service.getSpecifiedControlDeviceAddress());

        MiSelectHSVActivity screen = Robolectric.buildActivity(MiSelectHSVActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        for (int i = 0; i < 8; i++) {
            StandInBulb.settle();
        }
        for (byte[] blown : new byte[][] {{0, 0x12, 0x34, 0x56}, {0, 0x65, 0x43, 0x21}}) {
            colour.characteristic("2a37").setValue(new byte[] {blown[0], blown[1], blown[2], blown[3], 0, 0, (byte) 0xFF, 0});
            colour.notifyApp(colour.characteristic("2a37"));
            StandInBulb.settle();
            assertArrayEquals(blown, other.get("fffc"));
        }
        screen.selectRedColorAction(null);
        StandInBulb.settle();
        assertArrayEquals(StandInBulb.hex("00ff0000"), colour.get("fffc"));
        assertArrayEquals(StandInBulb.hex("00ff0000"), other.get("fffc"));
    }

    /** The test screen connects the bulb it was opened for with that bulb's service id, writes its brightness, and sends no empty name. */
    @Test
    public void testScreenBrightnessWrites2a39ToItsBulb() {
        Intent intent = new Intent(app, MiTestActivity.class)
                .putExtra(MiTestActivity.EXTRAS_DEVICE_NAME, colour.getName())
                .putExtra(MiTestActivity.EXTRAS_DEVICE_ADDRESS, colour.getAddress())
                .putExtra(MiTestActivity.EXTRAS_DEVICE_UUID, colour.getServiceId());
        ActivityController<MiTestActivity> controller = Robolectric.buildActivity(MiTestActivity.class, intent).setup();
        MiTestActivity test = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(test.getString(R.string.connected), ((TextView) test.findViewById(R.id.text_connect_status)).getText());
        ((EditText) test.findViewById(R.id.field_bright_type)).setText("1");
        ((EditText) test.findViewById(R.id.field_bright_value)).setText("50");
        test.findViewById(R.id.button_bright).performClick();
        idle();
        assertArrayEquals(new byte[] {1, 50}, colour.get("2a39"));
        assertArrayEquals(StandInBulb.hex("010a"), mono.get("2a39"));

        // A decimal is no level: nothing is written.
        ((EditText) test.findViewById(R.id.field_bright_value)).setText("2.5");
        test.findViewById(R.id.button_bright).performClick();
        StandInBulb.settle();
        assertArrayEquals(new byte[] {1, 50}, colour.get("2a39"));

        // An empty name writes nothing, so the bulb keeps its name.
        StandInBulb.settle();
        test.findViewById(R.id.button_send_name).performClick();
        StandInBulb.settle();
        assertArrayEquals(colour.getName().getBytes(), colour.get("ffff"));

        // Shake on, then the screen turns: the new screen comes up with Shake still on.
        test.findViewById(R.id.switch_Shake).performClick();
        controller.recreate();
        assertTrue(((Switch) controller.get().findViewById(R.id.switch_Shake)).isChecked());
    }

    /** The group list follows an add and a remove at once, and a bulb stored without a service id still loads. */
    @Test
    public void groupNamesFollowAddAndRemoveAndABulbWithoutServiceIdLoads() {
        GroupManager groups = new GroupManager(app);
        assertTrue(groups.addGroup("Hall"));
        groups.addDeviceAddressFromArrayListWithNamesAndUUIDs("Hall", new String[] {mono.getAddress()}, new String[] {"Porch"}, new String[] {""}, false);
        assertFalse(groups.addGroup("Hall"));
        assertEquals(Arrays.asList(mono.getAddress()), groups.getGroupDeviceAddrArray("Hall"));
        assertEquals(Arrays.asList(""), groups.getGroupDeviceUUIDArray());
        assertTrue(groups.removeGroup("Hall"));
        assertTrue(groups.addGroup("Hall"));
    }
}

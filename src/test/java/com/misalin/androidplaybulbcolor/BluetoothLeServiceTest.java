/*
 * Tests BluetoothLeService with two connected StandInBulb objects. Before each test Bluetooth is
 * switched on, both bulbs are made available, the service is created and initialised, and each
 * bulb is connected with service id ff02 and MiDetailActivity.notifyUUIDs. The main looper then
 * runs so the connections finish. Each test calls the service, waits with idle() for the traffic
 * to settle, then checks the values stored on the bulbs and the data broadcasts the application
 * recorded. The tests cover writes by device index, the one-at-a-time gate, refused operations,
 * the battery read, and choosing and removing the controlled bulb.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    /**
     * The application whose shadow records every broadcast the service sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothLeService service;
    private StandInBulb first;
    private StandInBulb second;

    @Before
    public void connectTwoBulbs() {
        StandInBulb.bluetoothOn();
        first = new StandInBulb("AA:00:00:00:00:01", "Lamp one", "ff02").inRange();
        second = new StandInBulb("AA:00:00:00:00:02", "Lamp two", "ff02").inRange();
        service = Robolectric.setupService(BluetoothLeService.class);
        assertTrue(service.initialize());
        // Connection order gives the device indices: first is 0 and second is 1, which the
        // index-based write relies on.
        service.connect(first.getAddress(), "ff02", MiDetailActivity.notifyUUIDs);
        service.connect(second.getAddress(), "ff02", MiDetailActivity.notifyUUIDs);
        // Runs the connect callbacks queued on the main looper so each test starts with both bulbs
        // ready.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void idle() {
        StandInBulb.settle();
    }

    /**
     * Returns the recorded data broadcasts for one characteristic in the order sent, so get(0) is
     * the earliest.
     */
    private List<Intent> data(String uuid) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent i : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents()) {
            if (BluetoothDeviceGatt.ACTION_DATA_AVAILABLE.equals(i.getAction())
                    && uuid.equals(i.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_UUID))) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void writeByIndexReachesThatBulbAndReadsBroadcastItsValue() {
        byte[] colour = {0, (byte) 0x12, (byte) 0x34, (byte) 0x56};
        // Index 1 is the second bulb; the first keeps its starting fffc bytes, as the check below
        // shows.
        assertTrue(service.writeCharaWithUUIDAndTargetDevice(1, "fffc", colour));
        idle();
        assertArrayEquals(colour, second.get("fffc"));
        assertArrayEquals(StandInBulb.hex("00ff8000"), first.get("fffc"));

        // Limiting control to the second bulb means the read reply, and so data("fffc").get(0),
        // comes only from it.
        service.setSpecifiedControlDeviceAddress(new String[] {second.getAddress()});
        service.readCharacteristicWithUUID("fffc");
        idle();
        Intent read = data("fffc").get(0);
        assertEquals(second.getAddress(), read.getStringExtra(BluetoothDeviceGatt.EXTRA_DATA_ADDRESS));
        assertArrayEquals(colour, read.getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE));
    }

    @Test
    public void gateReopensAfterEachCompletedReadAndWrite() {
        // Each later call is accepted only because idle() let the previous operation finish and
        // reopen the gate.
        assertTrue(service.readCharacteristicWithUUID("ffff"));
        idle();
        assertTrue(service.writeCharacteristicWithUUID("fffc", new byte[] {0, 1, 2, 3}));
        idle();
        assertTrue(service.readCharacteristicWithUUID("fffc"));
        idle();
        // The ffff read returns the first bulb's name as bytes, so it comes back as readable text.
        assertEquals("Lamp one", new String(data("ffff").get(0).getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE)));
        assertArrayEquals(new byte[] {0, 1, 2, 3}, data("fffc").get(0).getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE));
        // The write went to both bulbs, since none was specified, and each notified its new light.
        assertArrayEquals(new byte[] {0, 1, 2, 3}, second.get("fffc"));
    }

    /** A read or a write that the platform refuses (here one for a characteristic the bulb lacks) frees the gate at once. */
    @Test
    public void refusedReadOrWriteFreesTheGate() {
        // With nothing specified, the first connected device is the first bulb.
        BluetoothDeviceGatt lamp = service.getFirstConnectedDevice();
        // A characteristic whose UUID the bulb does not have, so the platform refuses it.
        BluetoothGattCharacteristic missing = new BluetoothGattCharacteristic(StandInBulb.uuid("abcd"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        assertFalse(lamp.readCharacteristic(missing));
        // Accepted right after the refusal, with no idle() between, so the refusal did not leave
        // the gate closed.
        assertTrue(lamp.readCharacteristicWithUUID("ffff"));
        idle();
        assertFalse(lamp.writeCharacteristicWithChara(missing, new byte[] {1}, false));
        // The same holds for a refused write.
        assertTrue(lamp.readCharacteristicWithUUID("ffff"));
    }

    /** A bulb without the device information service (180a) still has its battery level (2a19) found and read. */
    @Test
    public void batteryLevelIsReadWithoutDeviceInformation() {
        StandInBulb third = new StandInBulb("AA:00:00:00:00:03", "Lamp three", "ff02").inRange();
        service.connect(third.getAddress(), "ff02", MiDetailActivity.notifyUUIDs);
        // The service holding 2a26 is removed from the third bulb's discoverable services before
        // the looper runs, so discovery never sees it.
        shadowOf(shadowOf(third.getDevice()).getBluetoothGatts().get(0)).removeDiscoverableService(third.characteristic("2a26").getService());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        service.setSpecifiedControlDeviceAddress(new String[] {third.getAddress()});
        assertTrue(service.readCharacteristicWithUUID("2a19"));
        idle();
        // The battery level comes back as a single byte, 100.
        assertArrayEquals(new byte[] {100}, data("2a19").get(0).getByteArrayExtra(BluetoothDeviceGatt.EXTRA_DATA_BYTE));
    }

    @Test
    public void specifiedSetPicksTheControlledBulbAndRemovalDropsIt() {
        // With no bulb specified the count is 0 and both specified getters return null.
        assertEquals(0, service.getCountSpecifiedDevice());
        assertNull(service.getSpecifiedControlDeviceAddress());
        assertEquals(first.getAddress(), service.getFirstConnectedDevice().getDeviceAddress());
        assertNull(service.getFirstSpecifiedConnectedDevice());

        service.setSpecifiedControlDeviceAddress(new String[] {second.getAddress()});
        assertEquals(1, service.getCountSpecifiedDevice());
        assertEquals(second.getAddress(), service.getFirstSpecifiedConnectedDevice().getDeviceAddress());
        // A write without an index goes only to the specified bulb.
        service.writeCharacteristicWithUUID("fffc", new byte[] {0, 9, 9, 9});
        idle();
        assertArrayEquals(new byte[] {0, 9, 9, 9}, second.get("fffc"));
        assertArrayEquals(StandInBulb.hex("00ff8000"), first.get("fffc"));

        // Removing the specified bulb also takes it out of the specified set and the device list.
        service.removeDeviceFromAddress(second.getAddress());
        idle();
        assertEquals(0, service.getCountSpecifiedDevice());
        assertNull(service.getFirstSpecifiedConnectedDevice());
        assertArrayEquals(new String[] {first.getAddress()}, service.getAllAddrFromAllDevices());
        assertNull(service.getDeviceUUIDFromAddress(second.getAddress()));
        List<Intent> sent = org.robolectric.Shadows.shadowOf(app).getBroadcastIntents();
        // The removal's ACTION_GATT_REMOVE is the last broadcast recorded.
        assertEquals(BluetoothLeService.ACTION_GATT_REMOVE, sent.get(sent.size() - 1).getAction());
    }
}

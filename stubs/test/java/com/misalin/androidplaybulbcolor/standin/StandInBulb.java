package com.misalin.androidplaybulbcolor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a Bluetooth LE light bulb (a device, not rebuilt): plays one bulb over Robolectric's
 * Bluetooth shadows.
 *
 * The bulb advertises its address, name and 16-bit service id to LE scans (answerScans). Its link comes up
 * 300 ms after connect on the main looper's clock, as a phone's does some hundreds of ms later (linkDelay
 * sets another delay for one bulb); a test lets the looper run a second before it expects the link. It
 * offers its primary service (0000[id]-0000-1000-8000-00805f9b34fb), device information (180a) and
 * battery (180f) with the characteristics the screens use. The characteristic objects are the bulb's
 * state: ShadowBluetoothGatt answers a read from the value they hold and stores a write in them, so what
 * the app writes is what the bulb keeps and reads back. 2a37 is the bulb's own report of a timer step
 * or a blow: it goes out only when a test calls notifyApp (to every link that enabled notifications),
 * never in answer to the app's writes.
 */
public class StandInBulb {

	/** Called after the app writes a characteristic, before the app hears that the write completed. */
	public interface WriteHandler {
		void written(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value);
	}

	private static final Map<Application, List<StandInBulb>> IN_RANGE = new HashMap<Application, List<StandInBulb>>();
	private static final UUID CCCD = uuid("2902");

	// short uuid -> the bulb's starting value; every characteristic holds a value so a read always answers
	private static final String[][] PRIMARY = {
		{"ffff", null}, {"fffc", "00ff8000"}, {"fffb", "00ff800004000a00"}, {"2a39", "010a"}, {"2a37", "00ff800000000400"},
		{"fff7", "30303030"}, {"fffe", "0000000000000000"}, {"fffd", "00"}, {"fff9", "00000000000000000000000000"},
		{"fffa", "00000000"}, {"fff5", "00"}, {"fff6", "00"}, {"ffee", "00"}, {"fff1", "00"}, {"fff2", "00"}, {"fff3", "00"},
	};

	private final String address;
	private final String name;
	private final String serviceId;
	private final BluetoothDevice device;
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<String, BluetoothGattCharacteristic>();
	private final Map<UUID, WriteHandler> writeHandlers = new HashMap<UUID, WriteHandler>();
	private final List<BluetoothGatt> links = new ArrayList<BluetoothGatt>();
	private long linkDelayMs = 300;

	public StandInBulb(String address, String name, String serviceId) {
		this.address = address;
		this.name = name;
		this.serviceId = serviceId.toLowerCase();
		this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		BluetoothGattService primary = new BluetoothGattService(uuid(this.serviceId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (String[] entry : PRIMARY) {
			byte[] start = entry[1] == null ? name.getBytes(StandardCharsets.UTF_8) : hex(entry[1]);
			addCharacteristic(primary, entry[0], start);
		}
		BluetoothGattService info = new BluetoothGattService(uuid("180a"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		addCharacteristic(info, "2a26", "1.0".getBytes(StandardCharsets.UTF_8));
		BluetoothGattService battery = new BluetoothGattService(uuid("180f"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		addCharacteristic(battery, "2a19", new byte[] {100});
		services.add(primary);
		services.add(info);
		services.add(battery);
		if (!this.serviceId.equals(uuid(this.serviceId).toString().substring(4, 8))) {
			throw new IllegalArgumentException("service id must be 4 hex digits: " + serviceId);
		}
	}

	/** Makes this bulb's link come up the given time after connect, in place of 300 ms. */
	public StandInBulb linkDelay(long ms) {
		linkDelayMs = ms;
		return this;
	}

	/** The full 128-bit UUID of a 16-bit Bluetooth id. */
	public static UUID uuid(String uuid4) {
		return UUID.fromString("0000" + uuid4.toLowerCase() + "-0000-1000-8000-00805f9b34fb");
	}

	public static byte[] hex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private void addCharacteristic(BluetoothGattService service, String uuid4, byte[] start) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(uuid4),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		c.setValue(start);
		service.addCharacteristic(c);
		characteristics.put(uuid4, c);
	}

	/** Turns Bluetooth on and grants the app the Bluetooth permissions, as the phone would. */
	public static void bluetoothOn() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Puts the bulb in range: it answers scans and takes connections. */
	public StandInBulb inRange() {
		Application app = RuntimeEnvironment.getApplication();
		if (!IN_RANGE.containsKey(app)) {
			IN_RANGE.put(app, new ArrayList<StandInBulb>());
		}
		IN_RANGE.get(app).add(this);
		shadowOf(device).setName(name);
		shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowOf(device).setGattConnectionInterceptor(gatt -> accept(gatt));
		return this;
	}

	/**
	 * Lets the app's pending work run: BluetoothDeviceGatt holds back a write that comes within 50 ms
	 * of the last one by the wall clock, which Robolectric does not move, so this waits that long for
	 * real, then runs the main looper 200 ms on.
	 */
	public static void settle() {
		try {
			Thread.sleep(60);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Every pending LE scan (either API) hears every bulb in range. */
	public static void answerScans() {
		List<StandInBulb> bulbs = IN_RANGE.get(RuntimeEnvironment.getApplication());
		if (bulbs == null) {
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothLeScanner scanner = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
		for (StandInBulb bulb : bulbs) {
			byte[] record = bulb.advertisement();
			for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
					shadowOf(adapter).getLeScanCallbacks())) {
				callback.onLeScan(bulb.device, -50, record);
			}
			if (scanner != null) {
				for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(scanner).getScanCallbacks())) {
					callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
							new ScanResult(bulb.device, ScanRecord.parseFromBytes(record), -50, System.nanoTime()));
				}
			}
		}
	}

	/** Advertising data: flags, the complete list of 16-bit service ids, the complete local name. */
	private byte[] advertisement() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2);
		out.write(0x01);
		out.write(0x06);
		out.write(3);
		out.write(0x03);
		byte[] id = hex(serviceId);
		out.write(id[1]);
		out.write(id[0]);
		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		out.write(nameBytes.length + 1);
		out.write(0x09);
		out.write(nameBytes, 0, nameBytes.length);
		return out.toByteArray();
	}

	private void accept(BluetoothGatt gatt) {
		final ShadowBluetoothGatt link = shadowOf(gatt);
		for (BluetoothGattService service : services) {
			link.addDiscoverableService(service);
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				link.allowCharacteristicNotification(c);
			}
		}
		link.setGattCallback(new Relay(gatt, link.getGattCallback()));
		links.add(gatt);
		// The link comes up linkDelayMs later, on the main thread, as a real one would.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (!link.isClosed()) {
				link.notifyConnection(address);
			}
		}, linkDelayMs);
	}

	/** Passes every GATT event on to the app's callback, and lets the bulb act on what the app wrote. */
	private class Relay extends BluetoothGattCallback {
		private final BluetoothGatt gatt;
		private final BluetoothGattCallback app;

		Relay(BluetoothGatt gatt, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				links.remove(gatt);
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			WriteHandler handler = writeHandlers.get(c.getUuid());
			if (handler != null) {
				handler.written(g, c, c.getValue());
			}
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			app.onCharacteristicChanged(g, c);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			app.onReadRemoteRssi(g, rssi, status);
		}
	}

	/** Sends the characteristic's value to every link that turned its notifications on. */
	public void notifyApp(BluetoothGattCharacteristic c) {
		BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
		if (cccd != null && (Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
				|| Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE))) {
			for (BluetoothGatt gatt : new ArrayList<BluetoothGatt>(links)) {
				if (!shadowOf(gatt).isClosed()) {
					shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
				}
			}
		}
	}

	/** Drops every link from the bulb's side, as when it goes out of range or loses power. */
	public void dropLinks() {
		for (BluetoothGatt gatt : new ArrayList<BluetoothGatt>(links)) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	public void addService(BluetoothGattService service) {
		services.add(service);
	}

	public void onWrite(UUID characteristic, WriteHandler handler) {
		writeHandlers.put(characteristic, handler);
	}

	public BluetoothGattCharacteristic characteristic(String uuid4) {
		return characteristics.get(uuid4.toLowerCase());
	}

	public byte[] get(String uuid4) {
		return characteristic(uuid4).getValue();
	}

	public void set(String uuid4, byte[] value) {
		characteristic(uuid4).setValue(value);
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getServiceId() {
		return serviceId;
	}

	/** True while some link to the bulb is up. */
	public boolean isLinked() {
		for (BluetoothGatt gatt : links) {
			if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
				return true;
			}
		}
		return false;
	}
}

package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;
import com.misalin.androidplaybulbcolor.standin.StandInOtaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MiOtaUpdateTest {

	private static final byte[] ID_ROOT = StandInBulb.hex("00112233445566778899aabbccddeeff");
	private static final byte[] ENC_ROOT = StandInBulb.hex("f0e1d2c3b4a5968778695a4b3c2d1e0f");

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInBulb bulb;
	private StandInOtaService ota;

	@Before
	public void bulbWithUpdateService() {
		// The screen's AsyncTasks run in place, their results still on the main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StandInBulb.bluetoothOn();
		bulb = new StandInBulb("C4:BE:84:01:02:03", "Desk lamp", "ff02").inRange();
		// 7 and 0x1f are passed as they stand; 0x1f appears again at byte 38 of the expected
		// image.
		ota = new StandInOtaService(bulb, 7, 0x1f, ID_ROOT, ENC_ROOT);
	}

	private static void idle() {
		// 2 s until the update starts by itself, 1 s until the boot-loader is linked again
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the bulb's settings over a connected service, checks what it shows, and taps the update. */
	private MiOtaUpdateActivity updateFromSettings() {
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		service.initialize();
		service.connect(bulb.getAddress(), "ff02", MiDetailActivity.notifyUUIDs);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The bulb is linked before the binder is offered, so the settings screen binds a service
		// that is already connected.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		Intent intent = new Intent(app, MiModeSetActivity.class).putExtra("DEVICE_NAME", "old name")
				.putExtra("DEVICE_ADDRESS", bulb.getAddress()).putExtra("DEVICE_UUID", "ff02");
		MiModeSetActivity settings = Robolectric.buildActivity(MiModeSetActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("Desk lamp", text(settings, R.id.text_device_name));
		// The version is compared with its leading space, as the screen shows it.
		assertEquals(" 1.0", text(settings, R.id.text_verName));

		// The click only records the started activity, so the update screen is built from that
		// intent by hand.
		settings.findViewById(R.id.deviceUpdateButton).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(MiOtaUpdateActivity.class, started).setup().get();
	}

	@Test
	public void updateFromSettingsEndsInSuccessWithTheBulbsKeysInTheImage() throws Exception {
		updateFromSettings();
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.otau_update_success),
				((TextView) shadowOf(dialog).getView()).getText().toString());
		InputStream in = app.getResources().openRawResource(R.raw.bootloader_fixer_v0);
		// available() is taken as the full length of the raw resource, and the check on the read
		// count below confirms that one read filled the array.
		byte[] expected = new byte[in.available()];
		assertEquals(expected.length, in.read(expected));
		// The address C4:BE:84:01:02:03 goes into bytes 32 to 37 in reverse order, as 03 02 01 84
		// BE C4.
		System.arraycopy(StandInBulb.hex("03020184bec4"), 0, expected, 32, 6);
		expected[38] = 0x1f;
		// Byte 39, right after the 0x1f, is expected to be zero.
		expected[39] = 0;
		System.arraycopy(ID_ROOT, 0, expected, 40, 16);
		System.arraycopy(ENC_ROOT, 0, expected, 56, 16);
		assertArrayEquals(expected, ota.image());
		assertEquals(4, ota.status());
	}

	@Test
	public void cancelMidTransferAbortsWithoutSuccess() {
		MiOtaUpdateActivity screen = updateFromSettings();
		// Tasks run one at a time so the cancel can land once at least 1000 bytes have arrived,
		// rather than letting an idle run the transfer to its end.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (ota.image().length < 1000) {
			looper.runOneTask();
		}
		screen.cancelOta(null);
		idle();

		assertEquals(6, ota.status());
		// An image under 3000 bytes shows that the transfer did not go on for long after the
		// cancel.
		assertTrue(ota.image().length < 3000);
		// No alert dialog was shown at all, so the success message never appeared.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(text(screen, R.id.data_value).contains(app.getString(R.string.ble_download_cancelled_desc)));
	}

	@Test
	public void missingImagePathLogsThePromptAndStartsNothing() {
		// The intent carries only the device and no other extra.
		Intent intent = new Intent(app, MiOtaUpdateActivity.class).putExtra(BluetoothDevice.EXTRA_DEVICE, bulb.getDevice());
		MiOtaUpdateActivity screen = Robolectric.buildActivity(MiOtaUpdateActivity.class, intent).setup().get();
		idle();

		assertTrue(text(screen, R.id.data_value).contains(app.getString(R.string.choose_image_or_target_prompt)));
		assertFalse(bulb.isLinked());
	}
}

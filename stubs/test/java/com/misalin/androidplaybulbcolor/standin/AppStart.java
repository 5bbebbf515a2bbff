package com.misalin.androidplaybulbcolor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.misalin.androidplaybulbcolor.BluetoothLeService;
import com.misalin.androidplaybulbcolor.MiMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host (the phone that starts the app, and the user who looks at it): starts the app
 * from its launcher entry under Robolectric, with two bulbs of different kinds and one foreign LE
 * device in range, lets the home screen scan, prints what the screen shows and saves a screenshot to
 * target/app-start.png. Named so that the normal test run skips it; README "Start the app" runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInBulb.bluetoothOn();
		new StandInBulb("AA:00:00:00:00:01", "Desk lamp", MiMainActivity.SERVICE_ID_ARR[0]).inRange();
		new StandInBulb("AA:00:00:00:00:02", "Colour bulb", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
		new StandInBulb("BB:00:00:00:00:03", "Heart rate belt", "180d").inRange();

		Application app = RuntimeEnvironment.getApplication();
		// the system's part in binding: the app's service is created once and every bind gets it
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();
		StandInBulb.answerScans();
		// the scan runs to its end
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

		View decor = home.getWindow().getDecorView();
		System.out.println("Started " + launcher.getSimpleName() + ", title \"" + home.getTitle() + "\". The screen shows:");
		print(decor);

		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File("target", "app-start.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** Prints every shown text; each row of a list goes on one line. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getParent() instanceof AdapterView) {
			System.out.println("  row: " + texts(view).substring(3));
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().length() > 0 ? " | " + ((TextView) view).getText() : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}

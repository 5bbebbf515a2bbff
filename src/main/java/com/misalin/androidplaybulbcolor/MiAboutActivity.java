/*
 * Fills the installed version into a string template on the about screen, and closes with a slide
 * transition whether left by Back or by the bar button.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * The app's name, its version as the installed package reports it, and the about text.
 */
public class MiAboutActivity extends Activity {
	private static final String TAG = "MiAboutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_about);

		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.text_version_name)).setText(getString(R.string.about_version, versionName));
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version text keeps what the layout gives it, and the screen
			// still opens.
			Log.e(TAG, "own package not found", e);
		}
	}

	public void leftBarClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish() so these animations replace the default exit transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

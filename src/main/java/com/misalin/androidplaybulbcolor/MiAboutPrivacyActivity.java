/*
 * Shows the privacy policy screen and closes it with the same slide-out as the about screen, from
 * Back or the bar button.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The privacy policy; the layout shows privacy_policy_text.
 */
public class MiAboutPrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_about_privacy);
	}

	/**
	 * The bar button leaves exactly as Back does.
	 */
	public void leftBarClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

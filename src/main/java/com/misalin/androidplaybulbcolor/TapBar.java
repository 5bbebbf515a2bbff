package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.Intent;

/**
 * The tab bar that the knob, music and scene screens share with the colour screen (layout tap_bar).
 */
final class TapBar {

	private TapBar() {
	}

	/**
	 * Opens the screen of a tab in place of the current one, as the colour screen's tapBarClick
	 * handlers do. The extras the current screen got (CurrentColor, isHideMusic, the device) are
	 * handed on.
	 */
	static void open(Activity from, Class<?> screen) {
		Intent intent = new Intent(from, screen);
		if (from.getIntent().getExtras() != null) {
			intent.putExtras(from.getIntent().getExtras());
		}
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.fix, R.anim.fix);
		from.setResult(Activity.RESULT_OK, new Intent());
		from.finish();
	}
}

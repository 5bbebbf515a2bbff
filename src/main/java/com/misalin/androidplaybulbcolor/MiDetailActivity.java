package com.misalin.androidplaybulbcolor;

import android.app.Activity;

/**
 * The knob tab.
 */
public class MiDetailActivity extends Activity {

	/** Characteristics whose notifications every link turns on: the first as notification. */
	public static final String[] notifyUUIDs = {"2a37"};
}

package com.misalin.androidplaybulbcolor;

import android.graphics.Color;

import java.util.Arrays;

/**
 * The timer slot editor for colour bulbs. The slot also carries the colour picked on the bar: after
 * the eight slot bytes come white, red, green and blue, the order of fff9 and of the colour
 * notification, with white 0.
 */
public class MiModeColorActionActivity extends MiModeActionActivity {

	@Override
	int layoutId() {
		return R.layout.mi_mode_color;
	}

	@Override
	byte[] slotData(byte[] data) {
		int color = ((HSVColorBar) findViewById(R.id.colorView)).getColor();
		byte[] colorData = Arrays.copyOf(data, data.length + 4);
		colorData[data.length + 1] = (byte) Color.red(color);
		colorData[data.length + 2] = (byte) Color.green(color);
		colorData[data.length + 3] = (byte) Color.blue(color);
		return colorData;
	}
}

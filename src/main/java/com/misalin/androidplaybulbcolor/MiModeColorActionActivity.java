package com.misalin.androidplaybulbcolor;

import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import java.util.Arrays;

/**
 * The timer slot editor for colour bulbs. The slot also carries the colour picked on the bar: after
 * the eight slot bytes come white, red, green and blue, the order of fff9 and of the colour
 * notification, with white 0. The slot's music volume (0 to the music stream's maximum) is kept in
 * the pref "wakeVolumnValue" + slot, which MiSelectHSVActivity moves the music to when the slot goes off.
 */
public class MiModeColorActionActivity extends MiModeActionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SeekBar volumeBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		volumeBar.setMax(((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("wakeVolumnValue" + modeId, "0")));
	}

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

	@Override
	public void rightBarClick(View v) {
		SeekBar volumeBar = (SeekBar) findViewById(R.id.vol_seek_bar);
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("wakeVolumnValue" + modeId, "" + volumeBar.getProgress()).commit();
		super.rightBarClick(v);
	}
}

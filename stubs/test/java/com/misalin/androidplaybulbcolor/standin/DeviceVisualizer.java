package com.misalin.androidplaybulbcolor.standin;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stand-in for the phone's audio Visualizer (a host part, not rebuilt): Robolectric's visualizer, with the
 * capture limits a device reports, capture sizes 128..1024 bytes and captures up to 20 per second.
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] {128, 1024};
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}

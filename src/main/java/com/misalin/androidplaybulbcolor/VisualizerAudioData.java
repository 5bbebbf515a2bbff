package com.misalin.androidplaybulbcolor;

/*
 * Holds raw audio bytes for the visualizer.
 */

public class VisualizerAudioData {

	public byte[] bytes;

	/**
	 * Stores the given array itself, so later changes by the caller show through.
	 */
	public VisualizerAudioData(byte[] bytes) {
		this.bytes = bytes;
	}
}

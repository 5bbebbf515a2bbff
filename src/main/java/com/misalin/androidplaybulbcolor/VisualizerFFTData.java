package com.misalin.androidplaybulbcolor;

/*
 * Holds FFT data bytes for the visualizer.
 */
public class VisualizerFFTData {

	public byte[] bytes;

	/**
	 * Stores the given array itself, so later changes by the caller show through.
	 */
	public VisualizerFFTData(byte[] bytes) {
		this.bytes = bytes;
	}
}

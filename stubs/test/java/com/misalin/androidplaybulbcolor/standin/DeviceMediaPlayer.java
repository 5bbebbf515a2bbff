package com.misalin.androidplaybulbcolor.standin;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the phone's media player (a host part, not rebuilt): Robolectric's player, made to refuse a
 * call in the wrong state with IllegalStateException as the platform does. MediaPlayer.create builds its
 * player as the platform does, from Idle: data source "android.resource://package/id", then prepare.
 * Tests still give each data source its media info (ShadowMediaPlayer.addMediaInfo).
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

	public DeviceMediaPlayer() {
		setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
	}

	@Implementation
	protected static MediaPlayer create(Context context, int resid) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource("android.resource://" + context.getPackageName() + "/" + resid);
			player.prepare();
		} catch (IOException e) {
			return null;
		}
		return player;
	}
}

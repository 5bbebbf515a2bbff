package com.misalin.androidplaybulbcolor;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;


/**
 * Music tab: drives MusicPlayerService with "player_action" requests, shows what its broadcast
 * reports, and makes the controlled bulbs follow the music while it plays.
 */
public class MiPlayerActivity extends Activity {
	private final static String TAG = MiPlayerActivity.class.getSimpleName();
	private static final int REQUEST_PLAYLIST = 1;
	private static final int REQUEST_PERMISSIONS = 2;

	private BluetoothLeService mBluetoothLeService;
	private Intent playerIntent;
	/**
	 * The colour screen's colour, with its white level in alpha.
	 */
	private int currentColor;
	private boolean isMovingSeekBar = false;

	private TextView audioName;
	private Button playButton;
	private SeekBar seekBar;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver playerBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			updatePlayerUI(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_music);
		currentColor = getIntent().getIntExtra("CurrentColor", Color.WHITE);
		audioName = (TextView) findViewById(R.id.audio_name);
		playButton = (Button) findViewById(R.id.playButton);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				isMovingSeekBar = true;
			}

			// The position goes to the service once the thumb is let go.
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				isMovingSeekBar = false;
				playerIntent.putExtra("player_action", "goto");
				playerIntent.putExtra("goto_value", "" + bar.getProgress());
				startService(playerIntent);
			}
		});
		playerIntent = new Intent(this, MusicPlayerService.class);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		// The songs come from the media store, the light follows the Visualizer and a call pauses the music: all need the user's grant.
		if (Build.VERSION.SDK_INT >= 23) {
			requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSIONS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(playerBroadcastReceiver, new IntentFilter(MusicPlayerService.BROADCAST_ACTION), BluetoothLeService.BROADCAST_PERMISSION, null);
		playerIntent.putExtra("player_action", "start_timer");
		startService(playerIntent);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(playerBroadcastReceiver);
		playerIntent.putExtra("player_action", "stop_timer");
		startService(playerIntent);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}

	public void playClick(View view) {
		playerIntent.putExtra("player_action", "play");
		startService(playerIntent);
	}

	public void stopClick(View view) {
		playerIntent.putExtra("player_action", "stop");
		startService(playerIntent);
	}

	public void backwardClick(View view) {
		playerIntent.putExtra("player_action", "backward");
		startService(playerIntent);
	}

	public void forwardClick(View view) {
		playerIntent.putExtra("player_action", "forward");
		startService(playerIntent);
	}

	public void playlistClick(View view) {
		startActivityForResult(new Intent(this, MiPlaylistActivity.class), REQUEST_PLAYLIST);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the playlist level returns no extras, and "init" needs them: nothing is sent.
		if (requestCode != REQUEST_PLAYLIST || data == null || data.getExtras() == null) {
			return;
		}
		Intent initIntent = new Intent(this, MusicPlayerService.class);
		initIntent.putExtras(data.getExtras());
		initIntent.putExtra("player_action", "init");
		startService(initIntent);
	}

	private void updatePlayerUI(Intent i) {
		boolean isPlayingAudio = "true".equals(i.getStringExtra("is_playing"));
		audioName.setText(i.getStringExtra("song_name"));
		playButton.setText(isPlayingAudio ? R.string.music_pause_text : R.string.music_play_text);
		if (!isMovingSeekBar) {
			seekBar.setMax(Integer.parseInt(i.getStringExtra("duration")));
			seekBar.setProgress(Integer.parseInt(i.getStringExtra("current_position")));
		}
		byte[] fft = i.getByteArrayExtra("audio_fft_byte");
		if (isPlayingAudio && fft != null) {
			float level = getFFTLevel(fft);
			writeLightColor(Color.argb((int) (Color.alpha(currentColor) * level), (int) (Color.red(currentColor) * level),
					(int) (Color.green(currentColor) * level), (int) (Color.blue(currentColor) * level)));
		}
	}

	/**
	 * Loudness 0..1 of a Visualizer FFT capture: the strongest bin's magnitude against 128. Bytes 0
	 * and 1 are the real parts of the first and last bins; then each bin k holds its real and
	 * imaginary parts at 2k and 2k+1. For example, a bin of (64, 0) gives 0.5.
	 */
	private static float getFFTLevel(byte[] fft) {
		float max = Math.max(Math.abs(fft[0]), fft.length > 1 ? Math.abs(fft[1]) : 0);
		for (int k = 2; k + 1 < fft.length; k += 2) {
			max = Math.max(max, (float) Math.hypot(fft[k], fft[k + 1]));
		}
		return Math.min(1f, max / 128f);
	}

	/**
	 * Writes the colour to the controlled bulbs as the colour screen does: a bulb whose service id
	 * has index 0 in SERVICE_ID_ARR (or none) is mono and gets "2a39" = [1, white level 0..20];
	 * the others get "fffc" = [white, red, green, blue].
	 */
	private void writeLightColor(int color) {
		if (mBluetoothLeService == null) {
			return;
		}
		mBluetoothLeService.writeLightToControlledDevices(Color.alpha(color) * 20 / 255, Color.alpha(color), color);
	}

	public void tapBarClick1(View view) {
		TapBar.open(this, MiDetailActivity.class);
	}

	public void tapBarClick2(View view) {
		TapBar.open(this, MiSelectHSVActivity.class);
	}

	public void tapBarClick3(View view) {
	}

	public void tapBarClick4(View view) {
		TapBar.open(this, MiSceneActivity.class);
	}
}

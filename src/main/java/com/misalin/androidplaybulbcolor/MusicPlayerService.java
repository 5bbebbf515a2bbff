/*
 * Plays audio as a bound and started service, either from a chosen MediaStore playlist held in the
 * tracks cursor or from every audio file on external storage held in allSongCursor. Control
 * arrives as a "player_action" string extra in onStartCommand, which routes to the play, stop,
 * forward, backward and init paths. Which track is current is kept in default SharedPreferences
 * (playlistID, songOrderID, setIsPlayAllSongs, allSongPath), so it survives restarts. While the
 * timer is on, updatePosition broadcasts name, position, duration and the latest Visualizer
 * waveform and FFT bytes every 100 ms. The flags isStarted, isRealStop, isAutoPlay and
 * isPauseFromPhone decide whether a click starts, toggles or ignores playback.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MusicPlayerService extends Service
		implements OnPreparedListener, OnErrorListener {
	
	private static final String DEBUG_TAG = "MusicPlayerService";
	
	/**
	 * Duration in milliseconds taken from the cursor row or the bundled clip; getPlayerDuration
	 * reports this rather than asking the player.
	 */
	private int lastSongDuration = 0;

	private boolean isPhoneCall = false;

	/**
	 * True once a track has been started, and still true while paused; stopPlay clears it, which
	 * makes the next playClick reload the track instead of toggling pause.
	 */
	private boolean isStarted = true;
	/**
	 * Set before any deliberate stop so the next onCompletion returns without advancing; playClick
	 * clears it.
	 */
	private boolean isRealStop = false;
	
	private boolean isInBackground = true;
	private boolean isAutoPlay = false;
	
	/**
	 * Marks playback that a phone_pause paused, so only that pause is undone by phone_play; user
	 * actions clear it.
	 */
	private boolean isPauseFromPhone = false;
	
	private MediaPlayer player = null;
	/**
	 * Members of the selected playlist; its cursor position is the current track in playlist mode.
	 */
	Cursor tracks = null;
	Cursor allSongCursor = null;	// All song information.
	private String filePath = "";	// Audio name.
	private boolean isAllSongState = false;	// Play All Songs in Device.

	public static final String BROADCAST_ACTION = "com.misalin.androidplaybulbcolor.playerbroadcast";
	private Intent currentIntent = null;
	private String songName = "";
	

	private Visualizer mVisualizer;
	private byte[] mBytes;
	private byte[] mFFTBytes;
	private boolean isEnableVisualizer = true;
	/**
	 * Receives Visualizer captures on the rate set in startPlay; the latest arrays are kept in the
	 * fields and sent by updatePosition.
	 */
	Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
		
		@Override
		public void onWaveFormDataCapture(Visualizer visualizer,
										  byte[] bytes, int samplingRate) {

  			 mBytes = bytes;
  			 
  			 Log.d("Visualizer", "onWaveFormDataCapture : " + ByteBuffer.wrap(bytes).getLong());

			// Converts the capture with a factor of 1, then logs its max, min and mean; the -10000
			// and 10000 starts lie outside every value the conversion can give.
			int[] converts = convertAudioFormattedData(1, 1, mBytes, true);
			int max = -10000;
			int min = 10000;
			int sum = 0;
			for(int i = 0; i < converts.length; i++) {
				if(converts[i] > max){
					max = converts[i];
				}
				if(converts[i] < min) {
					min = converts[i];
				}
				sum += converts[i];
			}

			Log.d("Visualizer", "Data Max : " + max+" Min : " + min+" Avg : " + (sum / converts.length));
		}
		
		@Override
		public void onFftDataCapture(Visualizer visualizer,
									 byte[] bytes, int samplingRate) {

 			 mFFTBytes = bytes;
		}
	};
	/**
	 * Maps 8-bit samples to ints scaled by ampFactor / maxAmp and always returns 1024 values,
	 * reading data[0..1023]; with flgByteShift at 0 the index i ^ 0 is just i.
	 */
	public int[] convertAudioFormattedData(int ampFactor, int maxAmp, byte[] data, boolean bSigned) {
		int flgByteShift = 0;
		int mask = 0x000000ff;
		int[] retData = new int[1024];
		if (bSigned == true) {
			for (int i = 0; i < retData.length; i++) {
				// Treats the byte as unsigned and centres it on 128: byte 0x80 gives 0, 0xFF gives
				// 127, 0x00 gives -128.
				retData[i] = (((int)data[i ^ flgByteShift] & mask) - 128) * ampFactor / maxAmp;
			}
		} else {
			for (int i = 0; i < retData.length; i++) {
				retData[i] = data[i ^ flgByteShift] * ampFactor / maxAmp;
			}
		}
		return retData;
	}
	private final Handler handler = new Handler();
	private final Runnable updatePositionRunnable = new Runnable() {
		public void run() {
			updatePosition();			
		}
	};
	
	/**
	 * Runs when a track ends, or after onError returns false; advances to the next track or
	 * rewinds and stops at the end of the list.
	 */
	private MediaPlayer.OnCompletionListener onCompletion = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			// Stopping first clears isStarted, so the playClick calls below load and start the
			// next track instead of pausing.
			stopPlay();		
			
	    	Log.d(DEBUG_TAG, "Stop 1");
	    	if(isRealStop) {
	    		isRealStop = false;
	    		return;
	    	}
			
			if(isAllSongState) {
				if(allSongCursor == null) {
					return;
				}
				
				// At the last song the saved name is cleared, the first song is loaded without
				// playing, and stopClick sets isRealStop so nothing more is advanced.
				if(allSongCursor.isLast()) {
					SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(MusicPlayerService.this);
					SharedPreferences.Editor myPerferencesEd = myPreference.edit();
					myPerferencesEd.putString("allSongPath", "");
					myPerferencesEd.commit();
					
					allSongCursor.moveToFirst(); 
					startPlayAllSongAudio(false);
					stopClick(null);
				}
				else {
					// Load next audio file and play it.
					allSongCursor.moveToNext();
					
					// Plays the row just moved to, because isStarted is false after stopPlay.
					playClick(null);
				}
				
				return;
			}
			
			if(tracks == null) {
				return;
			}
			// Load next audio file and play it.
			if((tracks.getPosition() < (tracks.getCount()-1))){
		    	Log.d(DEBUG_TAG, "Stop 2");
				forwardClick(null);
				playClick(null);
			}
			else {
				SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(MusicPlayerService.this);
				SharedPreferences.Editor myPerferencesEd = myPreference.edit();
				myPerferencesEd.putString("songOrderID", "0");
				myPerferencesEd.commit();
				
				startPlayAudio("0", false);
				stopClick(null);
			}
		}
	};

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		// Returning false makes MediaPlayer call the completion listener, so a failing track is
		// treated like a finished one.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		
	}
	
    /**
     * Builds the player and the all-audio cursor before initMediaPlayerSetting, which calls
     * stopPlay on the player and so needs it to exist.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
		// For sending broadcast and share the mBytes / mFFTBytes of audio
		currentIntent = new Intent(BROADCAST_ACTION);        

        if (player == null) {
        	player = new MediaPlayer();
        	player.setOnCompletionListener(onCompletion);
        	player.setOnPreparedListener(this);
        	player.setOnErrorListener(this);
        }
        
    	// A null projection fetches every column, so the later lookups of _display_name, title,
    	// _data and duration can find them.
    	allSongCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
		    	null,
		        null,
		        null,
		        null);
    	if(allSongCursor != null) {
    		allSongCursor.moveToFirst();
    	}
		SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(this);
		filePath = myPreference.getString("allSongPath","");	// For Audio name.
		initMediaPlayerSetting();
    }

    @Override public void onDestroy() {
    	Log.d(DEBUG_TAG, "In onDestroy.");
    	
    	if(mVisualizer != null) {
    		mVisualizer.setEnabled(false);
    		mVisualizer.release();
    		mVisualizer = null;
    	}
    	
        if (player != null) {
	    	player.stop();
	    	player.reset();
        	player.release();
        	player = null;
        }
        
        if(tracks != null) {
        	tracks.close();
        }
        
        if(allSongCursor != null) {
        	allSongCursor.close();
        }
        
        if(handler != null && updatePositionRunnable != null) {
        	handler.removeCallbacks(updatePositionRunnable);
        }
        
        super.onDestroy();
    }

    // Store the selected playlist and reinitialize the player.
    private void initMediaPlayerSetting(String playlistID) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		Editor editor = sharedPref.edit();
		editor.putString("playlistID", playlistID);
		editor.putString("songOrderID", "0");
		editor.commit();
		
		initMediaPlayerSetting();
    }
    
    /**
     * Stops playback and reloads the source named in preferences: all songs when setIsPlayAllSongs
     * is "true", otherwise the stored playlist, with an empty playlistID stored as "-1", which
     * selects the bundled clip.
     */
    private void initMediaPlayerSetting() {
    	isRealStop = true;
    	stopPlay();
    	
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String playlistID = sharedPref.getString("playlistID", "");
		String setIsPlayAllSongs = sharedPref.getString("setIsPlayAllSongs", "");
		sharedPref.getString("allSongPath","");
		
		if(player != null) {
			Log.d(DEBUG_TAG, "Player Status : Avaliable");
		}else {
			Log.d(DEBUG_TAG, "Player Status : NULL");			
		}
		
		if(setIsPlayAllSongs.equals("true")) {
			// Play All Songs in Device, not Playlist.
			isAllSongState = true;
			reloadAllSongInfo();
			return;
		}
		else {
			// Play Playlist from User's Setting.
			isAllSongState = false;
			if(playlistID.equals("")) {
				Editor editor = sharedPref.edit();
				editor.putString("playlistID", "-1");
				playlistID = "-1";
				editor.putString("songOrderID", "0");
				editor.commit();
			}
			if(playlistID.equals("-1")) {
				// Load Default audio List.
				setDefaultAudio(false);
			}
			else {
				loadPlayListMemberContents(playlistID);
			}
		}
		
    }
    
    /**
     * playlistID must be a decimal integer string, since Integer.parseInt throws on anything else;
     * the previous tracks cursor is closed before being replaced.
     */
    private void loadPlayListMemberContents(String playlistID) {
		String[] queryParams = new String[] { "*" };
		Uri cURI = MediaStore.Audio.Playlists.Members.getContentUri("external", Integer.parseInt(playlistID));
		if (tracks != null) {
			tracks.close();
		}
		// Only rows whose is_music column is non-zero are kept.
		tracks = getContentResolver().query(cURI, queryParams,"is_music != 0 ", null, null);
		if(tracks != null){
			// Start this is init, not set the auto play,
			// otherwise, can not auto selected the specified position.
			startPlayAudio(PreferenceManager.getDefaultSharedPreferences(this).getString("songOrderID", ""), false);
		}else {
			// When the query yields no cursor, preferences are reset to playlist "-1" and track
			// "0", so the next initialisation uses the bundled clip.
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayerService.this);
			Editor editor = sharedPref.edit();
			editor.putString("playlistID", "-1");
			editor.putString("songOrderID", "0");
			editor.commit();
		}
		  
    }

	/**
	 * Moves tracks to the saved index, records title and duration, and starts the file only when
	 * isPlay is true; with no playlist cursor it uses the bundled clip.
	 */
	private void startPlayAudio(String songOrderID, boolean isPlay) {

		Log.d(DEBUG_TAG, "startPlayAudio : "+songOrderID);
		if(tracks == null) {
			// If No default playlist, load default provide audio file.
			setDefaultAudio(isPlay);
			return;
		}
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Clamps a saved index past the end to the last track. For example, with 5 tracks a stored
		// "5" or "9" becomes "4". songOrderID must be a decimal integer string.
		if(tracks.getCount() <= Integer.parseInt(songOrderID)) {
			// tracks is loading the last audio.
			Editor editor = sharedPref.edit();
			editor.putString("songOrderID", "" + (tracks.getCount()-1));
			editor.commit();
			
			songOrderID = "" + (tracks.getCount()-1);
		}else if(Integer.parseInt(songOrderID) < 0) {
			// tracks init.
			Editor editor = sharedPref.edit();
			editor.putString("songOrderID", "0");
			editor.commit();

			songOrderID = "0";
		}
		
		// Move to Audio Set cursor and Ready to Play.
		int orderID = Integer.parseInt(songOrderID);
		tracks.moveToPosition(orderID);
		// Any exception while reading the row or parsing DURATION, such as a missing column, falls
		// back to the bundled clip with the same isPlay.
		try {
			final String songname = tracks.getString(tracks.getColumnIndex("TITLE"));
			final String path = tracks.getString(tracks.getColumnIndex("_data"));
			songName = songname;
			lastSongDuration = Integer.parseInt(tracks.getString(tracks.getColumnIndex("DURATION")));
			if(isPlay) {
				startPlay(path);
			}
			
		}catch(Exception e) {
			Log.d(DEBUG_TAG, "Falied to load song details normal");
			setDefaultAudio(isPlay);
			return;
		}
		
	}
	
	/**
	 * Replaces the player object with one built from the raw clip, so the three listeners have to
	 * be attached again to the new instance.
	 */
	private void setDefaultAudio(boolean isPlay) {
		songName = "";
		// Load Default audio List.
		player.stop();
		player.reset();
		player.release();
		player = MediaPlayer.create(MusicPlayerService.this, R.raw.clockalarm);
		player.setOnCompletionListener(onCompletion);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		
		// MediaPlayer.create returns a prepared player, so start can be called without prepare;
		// isStarted is only set when the clip actually starts.
		if(isPlay) {
			try {
				player.start();
				lastSongDuration = player.getDuration();
				isStarted = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Loads the file synchronously with prepare, then attaches a new Visualizer to the player's
     * audio session before starting playback.
     */
    private void startPlay(String path){
    	player.stop();
        player.reset();
        // Stays false when the track cannot be loaded, so the next play press loads it again.
        isStarted = false;
        try {
        	player.setDataSource(path);        	
        	player.prepare();        	

			// Set for Visualizer
			// create the Visualizer object and attach it to our media player.
			if(isEnableVisualizer) {
				// An earlier Visualizer is released before a new one is bound to the current
				// session.
				if(mVisualizer != null) {
					mVisualizer.setEnabled(false);
					mVisualizer.release();
					mVisualizer = null;
				}

				mVisualizer = new Visualizer(player.getAudioSessionId());
				// Uses the largest capture size and half the maximum rate, asking for both
				// waveform and FFT data.
				mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
				mVisualizer.setDataCaptureListener(
						captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
			
				// Enabled Visualizer and disable it when it's not needed.
				mVisualizer.setEnabled(true);
			}

        	// Playing.
			player.start();
			isStarted = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Besides stopping, releases the Visualizer so captures stop, and clears isStarted so the next
     * play reloads the track.
     */
    private void stopPlay() {
    	player.stop();
        player.reset();

		if(mVisualizer != null) {
			mVisualizer.setEnabled(false);
			mVisualizer.release();
			mVisualizer = null;
		}
       
        isStarted = false;
    }
    /**
     * Toggles between pause and resume on the same prepared track.
     */
    private void pausePlay() {
    	if(player.isPlaying()) {
    		player.pause();
    	}
    	else {
    		player.start();
    	}
    }

	/**
	 * Removing pending callbacks first keeps only one 100 ms loop alive, however often
	 * start_timer, play, init or autoplay call this.
	 */
	private void updatePosition() {
		handler.removeCallbacks(updatePositionRunnable);

		if(currentIntent != null) {
			currentIntent.putExtra("song_name", songName);
			// Numbers are sent as strings; the byte arrays are null until the Visualizer has
			// delivered data.
			currentIntent.putExtra("current_position", ""+getPlayerCurrentPosition());
			currentIntent.putExtra("is_playing", ""+getPlayerIsPlaying());
			currentIntent.putExtra("duration", ""+getPlayerDuration());
			currentIntent.putExtra("audio_byte", mBytes);
			currentIntent.putExtra("audio_fft_byte", mFFTBytes);
			Log.d(DEBUG_TAG, "Init value : "+getPlayerCurrentPosition());
			// Only receivers holding BluetoothLeService.BROADCAST_PERMISSION get the broadcast.
			sendBroadcast(currentIntent, BluetoothLeService.BROADCAST_PERMISSION);
		}
		else {
			Log.d(DEBUG_TAG, "currentIntent = null");
		}

		// Reschedules itself, so broadcasts continue until stop_timer or onDestroy removes the
		// callback.
		handler.postDelayed(updatePositionRunnable, 100);
	}

	public void stopClick(View v) {
		if(player == null) {
			return;
		}
		
		isRealStop = true;
		stopPlay();
	}

	/**
	 * When nothing is started, loads and plays the current track; when started, toggles pause
	 * unless isAutoPlay is set, so autoplay never pauses a playing track.
	 */
	public void playClick(View v) {
		if(player == null){
			return;
		}
		
		isRealStop = false;
		if(!isStarted) {
			if(isAllSongState) {
				startPlayAllSongAudio(true);
			}
			else {				
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
				String orderID = sharedPref.getString("songOrderID", "");
				startPlayAudio(orderID, true);
			}
		}
		else {
			if(!isAutoPlay) {
				pausePlay();
			}
		}
	}
	
	public void backwardClick(View v) {
		if(player == null) {
			return;
		}
		
		// All Song Control.
		if(isAllSongState) {
			if(allSongCursor == null) {
				return;
			}
			
			if(allSongCursor.getCount() == 0) {
				return;
			}
	
			if(!allSongCursor.isFirst()) {
				allSongCursor.moveToPrevious();
			}
			else {
				stopClick(null);
			}
			// isStarted is true while playing or paused, so stepping while paused starts the new
			// track at once.
			startPlayAllSongAudio( isStarted);
			return;
		}
		
		if(tracks == null) {
			return;
		}
				
		// Example: at position 3 the value "2" is saved and loaded; at position 0 playback stops
		// instead.
		if(tracks.getPosition() > 0){
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor = sharedPref.edit();
			editor.putString("songOrderID", "" + (tracks.getPosition()-1));
			editor.commit();
			
			startPlayAudio("" + (tracks.getPosition()-1), isStarted);		         	
		}else {
			stopClick(null);			
		}
		Log.d("play", "backwardClick 2 : " + ( tracks.getPosition()));
	}
	
	public void forwardClick(View v) {
		if(player == null) {
			return;
		}
		
		// All Song Control.
		if(isAllSongState) {
			if(allSongCursor == null) {
				return;
			}
			
			if(allSongCursor.getCount() == 0) {
				return;
			}
	
			if(!allSongCursor.isLast()) {
				allSongCursor.moveToNext();
			}
			else {
				stopClick(null);
			}
			startPlayAllSongAudio(isStarted);
			return;
		}		
		
		if(tracks == null) {
			return;
		}
		
		// Example: with 5 tracks, position 2 saves and loads "3"; position 4 stops.
		if((tracks.getPosition() < (tracks.getCount()-1))){
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor = sharedPref.edit();
			editor.putString("songOrderID", "" + (tracks.getPosition()+1));
			editor.commit();
			
			startPlayAudio("" + (tracks.getPosition()+1), isStarted);		         			         	
		}else {
			stopClick(null);			
		}
		Log.d("play", "forwardClick 2 : " + ( tracks.getPosition()));
			
	}
	
	public String getCurrentSongName() {
		return songName;
	}
	
	public boolean getPlayerIsPlaying() {
		if(player == null) return false;
		
		return player.isPlaying();
	}
	
	public int getPlayerCurrentPosition() {
		if(player == null) return 0;
		
		return player.getCurrentPosition();
	}
	
	public int getPlayerDuration() {
		if(player == null) return 0;
		
		return lastSongDuration;
	}
    
	/**
	 * Lets bound clients obtain the service instance and call its public methods directly.
	 */
	public class ServiceBinder extends Binder {
		public MusicPlayerService getInfo() {
			return MusicPlayerService.this;
		}
	}
	
	private final IBinder mBinder = new ServiceBinder();

	@Override 
	public IBinder onBind(Intent arg0) {
		Log.d(DEBUG_TAG, "In onBind with intent=" + arg0.getAction());
		return mBinder;
	}
	
	/**
	 * Each action is tested by its own if, so a single intent runs the branch whose name it
	 * carries.
	 */
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		super.onStart(intent, startId);
		Log.d(DEBUG_TAG, "In onStart.");
		
		if (intent == null) {
			// The service has been restarted by the system without an intent.
			return Service.START_STICKY;
		}
		
    	// Intents that reach this line need extras holding a "player_action" string.
    	String action = intent.getExtras().getString("player_action");
    	
    	// start_timer refreshes the all-song position from preferences and starts the status
    	// broadcasts; stop_timer ends them.
    	if (action.equals("start_timer")) {
    		isInBackground = false;
    		
    		reloadAllSongInfo();
    		
    		updatePosition();  		
    	}

    	
    	if (action.equals("stop_timer")) {
    		isInBackground = true;
    		
        	handler.removeCallbacks(updatePositionRunnable);
    	}


    	// An explicit stop also cancels any pending phone-call resume.
    	if (action.equals("stop")) {
    		isPauseFromPhone = false;    		
    		stopClick(null);
    	}
	       	
    	if (action.equals("play")) {
    		if(isPhoneCall) {
    			// During the phone call,
    			// DO NOT play the song.
    		}
    		else {
        		isPauseFromPhone = false;    		
        		isAutoPlay = false;

        		updatePosition();
        		
        		playClick(null);
    		}
    	}
    	
		if (action.equals("phone_pause")) {
			// If the call is end or reject,
    		// still need to keep the status
    		// to active to start music.
			isPhoneCall = true;
			
    		// While playing, playClick acts here as a pause toggle, because isStarted is true and
    		// isAutoPlay was just cleared.
    		if(player.isPlaying()) {
    			isPauseFromPhone = true;
	    		isAutoPlay = false;

	    		updatePosition();
	    		playClick(null);
			}
    		
     	}

		if (action.equals("phone_play")) {
			// If the call is end or reject,
    		// still need to keep the status
    		// to active to start music.
			isPhoneCall = false;
			
    		// Resumes only music that phone_pause stopped; playback the user stopped or paused
    		// stays as it is.
    		if(isPauseFromPhone) {
				isPauseFromPhone = false;
	    		isAutoPlay = false;
	    		
				updatePosition();
	    		playClick(null);
    		}
    	}
    	
    	if (action.equals("autoplay")) {
    		isAutoPlay = true;
    		
    		updatePosition();
    		
    		playClick(null);
    	}
    	
		if (action.equals("backward")) {
			isPauseFromPhone = false;
			backwardClick(null);
		}
       	
		if (action.equals("forward")) {
			isPauseFromPhone = false;
			forwardClick(null);
		}
		
		// Saves the chosen mode to preferences, reinitialises the source, then plays it; an empty
		// allSongPath keeps the name already stored.
		if (action.equals("init")) {
			isPauseFromPhone = false;
			
			String setIsPlayAllSongs = intent.getExtras().getString("setIsPlayAllSongs");
			String playlistID = intent.getExtras().getString("playlistID");
			String allSongFilePath = intent.getExtras().getString("allSongPath");
			if(setIsPlayAllSongs.equals("true")) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
				Editor editor = sharedPref.edit();
				editor.putString("setIsPlayAllSongs", "true");
				
				if(allSongFilePath.length() > 0) {
					editor.putString("allSongPath",allSongFilePath);
				}

				editor.commit();
				
				// initMediaPlayerSetting leaves isStarted false, so the playClick below starts the
				// loaded track rather than toggling.
				initMediaPlayerSetting();
			}
			else {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
				Editor editor = sharedPref.edit();
				editor.putString("setIsPlayAllSongs", "false");
				editor.commit();
				
				if(playlistID != null) {
					initMediaPlayerSetting(playlistID);
				}
				else {
					initMediaPlayerSetting();
				}
			}
			
			isPauseFromPhone = false;
    		isAutoPlay = false;
    		
    		updatePosition();
		
    		playClick(null);	
		}
    	if (action.equals("goto")) {
    		// goto_value is a position in milliseconds sent as a decimal string.
    		int position = Integer.parseInt(intent.getExtras().getString("goto_value"));
    		if(player != null) {
    			player.seekTo(position);
    		}
    	}
    	
    	return Service.START_STICKY;
	}
	
	
    // 清除程序进行处理
	@Override
	public void onTaskRemoved(Intent rootIntent) {
	    Log.d(DEBUG_TAG, "onTaskRemoved : "+player.getCurrentPosition());
		if(player.getCurrentPosition() == player.getDuration()) {
			// 已經結束一首歌了
			return;
		}
    	
		// Stores the position reached so far under playSeek.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sharedPref.edit();
		editor.putString("playSeek", ""+player.getCurrentPosition());
		editor.commit();
	}


	/**
	 * Logs every row and leaves allSongCursor past the last row, so later readers must move it
	 * back first.
	 */
	public void testAllSongInDeviceLoaded() {
		if(allSongCursor == null) {
			return;
		}
		
		allSongCursor.moveToFirst();
		for(int i = 0; i < allSongCursor.getCount(); i ++) {
	        String contentTitle = allSongCursor.getString(allSongCursor.getColumnIndex("_display_name"));
	        String songTitle = allSongCursor.getString(allSongCursor.getColumnIndex("title"));
	        String contentDir = allSongCursor.getString(allSongCursor.getColumnIndex("_data"));
	        String contentDuration = allSongCursor.getString(allSongCursor.getColumnIndex("duration"));
	        Log.i("playlist", "No. " + i + 
					" Filename :  " + contentTitle + 
					" ( Song Title: " + songTitle + " )" + 
					"  ( Contents dir: " + contentDir + " )" + 
					"  ( Duration: " + contentDuration + " ) ");

	        allSongCursor.moveToNext();
		}		
	}
	// Get first occur index of audio filename in all songs in device.
	public int getAllSongInPositionWithFilename(String filename) {
		if(allSongCursor == null) {
			return 0;
		}
		
		if(filename == null) {
			return 0;
		}
		
		if(filename.length() == 0) {
			return 0;
		}
		
		allSongCursor.moveToFirst();
		for(int i = 0; i < allSongCursor.getCount(); i ++) {
	        String contentTitle = allSongCursor.getString(allSongCursor.getColumnIndex("_display_name"));
	        if(contentTitle != null)
	        if(contentTitle.equals(filename)) {
	        	return i;
	        }
	        
	        allSongCursor.moveToNext();
		}

		allSongCursor.moveToFirst();
		return 0;
	}
	
	// Get i th song's file path.
	public String getAllSongFilePathWithIndex(int index) {
		if(allSongCursor == null) {
			return null;
		}
		
		allSongCursor.moveToFirst();
		for(int i = 0; i < allSongCursor.getCount(); i ++) {
	        String contentDir = allSongCursor.getString(allSongCursor.getColumnIndex("_data"));
	        if(i == index) {
	        	return contentDir;
	        }
	        
	        allSongCursor.moveToNext();
		}
		
		return null;
	}
	
	// Get I th position information'S Song Title.
	public String getAllSongNameWithIndex(int index) {
		if(allSongCursor == null) {
			return null;
		}
		
		allSongCursor.moveToFirst();
		for(int i = 0; i < allSongCursor.getCount(); i ++) {
	        String songTitle = allSongCursor.getString(allSongCursor.getColumnIndex("title"));
	        if(i == index) {
	        	return songTitle;
	        }
	        
	        allSongCursor.moveToNext();
		}
		
		return null;
	}
	
	// Get I th position information'S Song duration.
	public int getAllSongDurationWithIndex(int index) {
		if(allSongCursor == null) {
			return 0;
		}
		
		allSongCursor.moveToFirst();
		for(int i = 0; i < allSongCursor.getCount(); i ++) {
	        int contentDuration = Integer.parseInt(allSongCursor.getString(allSongCursor.getColumnIndex("duration")));
	        if(i == index) {
	        	return contentDuration;
	        }
	        
	        allSongCursor.moveToNext();
		}
		
		return 0;
	}
	
	/**
	 * Reads the row currently under allSongCursor; with no cursor or no rows it loads the bundled
	 * clip without playing, whatever isPlay says.
	 */
	private void startPlayAllSongAudio(boolean isPlay) {
		if(allSongCursor == null) {
			setDefaultAudio(false);	// Load Default audio List.
			return;
		}
		
		if(allSongCursor.getCount() == 0) {
			setDefaultAudio(false);	// Load Default audio List.
			return;
		}
		
		
		filePath = allSongCursor.getString(allSongCursor.getColumnIndex("_display_name"));	// For Audio name.
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sharedPref.edit();
		// Saving the display name lets reloadAllSongInfo find this row again after a restart.
		editor.putString("allSongPath", filePath);
		editor.putString("allSongPath2", "AAA");
		editor.commit();

		try {
			Log.d("MPS", "Play 1");
			final String songname = allSongCursor.getString(allSongCursor.getColumnIndex(AudioColumns.TITLE));
			final String path = allSongCursor.getString(allSongCursor.getColumnIndex(AudioColumns.DATA));
			Log.d("MPS", "Play 2");
			songName = songname;
			// Duration is read as a long and narrowed to int milliseconds.
			lastSongDuration = (int)allSongCursor.getLong(allSongCursor.getColumnIndex(AudioColumns.DURATION));
			Log.d("MPS", "Play 3");
			if(isPlay) {
				startPlay(path);
			}
		}catch(Exception e) {
			Log.d(DEBUG_TAG, "Falied to load song details all");
			setDefaultAudio(isPlay);
			return;
		}
		
	}
	
	/**
	 * In all-song mode only, moves the cursor to the song named in allSongPath, or to the first
	 * row when none matches, and loads it without playing.
	 */
	private void reloadAllSongInfo() {
		if(!isAllSongState) {
			return;
		}
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String allSongPath = sharedPref.getString("allSongPath","");
		
		if(allSongCursor == null) {
			setDefaultAudio(false);	// Load Default audio List.
			return;
		}
				
		if(allSongCursor.getCount() == 0) {
			setDefaultAudio(false);	// Load Default audio List.
			return;
		}
		
		// Load Specific SongID.
		filePath = allSongPath;
			
		// Move the cursor to the stored song and load its details.
		getAllSongInPositionWithFilename(filePath);
		startPlayAllSongAudio(false);
	}
	

}

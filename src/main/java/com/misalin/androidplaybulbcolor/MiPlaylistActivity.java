/*
 * Lets the user pick a MediaStore playlist or a single song, and reports the choice through the
 * result intent and the default SharedPreferences. Level 0 lists playlists under an added "all
 * songs" row with id -1. Tapping that row switches to level 1, which lists every audio file from
 * allSongCursor, and tapping a song returns its display name. Tapping a playlist stores its id and
 * resets the song order to "0". Both cursors stay open for the adapters and are closed in
 * onDestroy.
 */
package com.misalin.androidplaybulbcolor;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MiPlaylistActivity extends ListActivity {

	private MediaCursorAdapter mediaAdapter = null;
	private MediaSongCursorAdapter mediaSongAdapter = null;
	
	Cursor allSongCursor = null;
	Cursor cursorPlaylist = null; 

	/**
	 * 0 means the playlist list and 1 means the all-songs list. bindView, onBackPressed and
	 * onListItemClick all branch on this value.
	 */
	int playlistSelectLevel = 0;

	/**
	 * Same depth-first teardown as in the menu activity: it clears listeners and drawable
	 * callbacks, then empties each group.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup) {

		int nrOfChildren = viewGroup.getChildCount();

		for (int i = 0; i < nrOfChildren; i++) {
			View view = viewGroup.getChildAt(i);

			unbindViewReferences(view);
			if (view instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) view);
			}

		}

		try {
			viewGroup.removeAllViews();
		} catch (Throwable mayHappen) {
			// AdapterViews, ListViews and potentialy other ViewGroups don't
			// support the removeAllViews operation
		}

		Log.d("unbind", "Destroying view group");

	}

	private static void unbindViewReferences(View view) {
		/*
		 * Setting view properties to null before unbinding, saves some work for
		 * the garbage collector.
		 */

		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
		}

		/*
		 * Unbind reference to itself.
		 */
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}

		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;

			Drawable d = iv.getDrawable();
			if (d != null) {
				d.setCallback(null);
			}

			iv.setImageDrawable(null);
			iv.setBackgroundDrawable(null);
		}

		Log.d("unbind", "Destroying view");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_playlist);

		// Get all music list
		allSongCursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);

		getPlaylistSet();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		// Closing the merge cursor also closes the extra row and the playlist query it wraps.
		if (cursorPlaylist != null) {
			cursorPlaylist.close();
		}
		if (allSongCursor != null) {
			allSongCursor.close();
		}

		ViewGroup vg = (ViewGroup) findViewById(R.id.base);
		unbindViewGroupReferences(vg);
		super.onDestroy();
	}	

	/**
	 * Returns RESULT_OK with an empty intent, meaning nothing was chosen.
	 */
	public void backClick(View v) {
		setResult(RESULT_OK, new Intent());
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	/**
	 * Saves setIsPlayAllSongs as "true" and returns the chosen file name in allSongPath. Backing
	 * out from level 1 passes an empty string.
	 */
	public void backAllPlaylistClick(String s) {
		SharedPreferences mPref;

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEdit = mPref.edit();		
		prefEdit.putString("setIsPlayAllSongs", "true");
		prefEdit.commit();

		Intent intent = new Intent();
		intent.putExtra("setIsPlayAllSongs", "true");
		intent.putExtra("allSongPath",s);

		
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		
	}	

	@Override
	public void onBackPressed() {

		// At level 1 the back key still returns all-songs mode, with an empty song path.
		if (playlistSelectLevel == 0) {
			backClick(null);
		}
		
		if (playlistSelectLevel == 1) {
			backAllPlaylistClick("");
		}
		
	}

	private void getAllSongList() {

		this.setListAdapter(null);

		mediaSongAdapter = new MediaSongCursorAdapter(this,
				R.layout.mi_playlist_row, allSongCursor);

		this.setListAdapter(mediaSongAdapter);
	}

	private void getPlaylistSet() {

		String[] projection = new String[] { MediaStore.Audio.Playlists._ID,
				MediaStore.Audio.Playlists.NAME };

		Cursor playlistCursor = getContentResolver().query(
				Uri.parse("content://media/external/audio/playlists"),
				projection, null, null, null);

		Cursor extracursor0;

		// If the playlist query returns null, no adapter is set and the list stays empty.
		if (playlistCursor != null) {
			MatrixCursor extras0;

			// Extra first row (id -1) that stands for "all songs"
			String[] cols0 = { MediaStore.Audio.Playlists._ID,
					MediaStore.Audio.Playlists.NAME };
			extras0 = new MatrixCursor(cols0);
			extras0.addRow(new String[] { "-1", getString(R.string.playlist_all_song) });
			extracursor0 = extras0;

			Cursor[] cursorArray0 = { extracursor0, playlistCursor };
			Cursor InsertCursor = new MergeCursor(cursorArray0);
			// Closing the merge cursor in onDestroy closes both parts.
			cursorPlaylist = InsertCursor;

			mediaAdapter = new MediaCursorAdapter(this,
					R.layout.mi_playlist_row, InsertCursor);

			this.setListAdapter(mediaAdapter);

		}

	}
			

	/**
	 * Shows each playlist name and stores its _ID as a string in the row's tag, which
	 * onListItemClick reads back.
	 */
	private class MediaCursorAdapter extends SimpleCursorAdapter {
		public MediaCursorAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c, new String[] {
					MediaStore.Audio.Playlists._ID,
					MediaStore.Audio.Playlists.NAME }, new int[] {
					R.id.displayname });
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView disp = (TextView) view.findViewById(R.id.displayname);

			if (playlistSelectLevel == 0) {
				disp.setText(cursor.getString(cursor
						.getColumnIndex("NAME")));
				view.setTag(cursor.getString(cursor
						.getColumnIndex("_ID")));
			}

			if (playlistSelectLevel != 0) {
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.mi_playlist_row, parent,
					false);
			bindView(v, context, cursor);

			return v;
		}

	}

	/**
	 * Reads the title and display name from the allSongCursor field instead of the cursor
	 * argument. That field is the cursor this adapter was built on, so it sits on the row being
	 * bound. The title is shown, and the display name goes into the tag.
	 */
	private class MediaSongCursorAdapter extends SimpleCursorAdapter {
		
		public MediaSongCursorAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME }, 
			new int[] { R.id.displayname });
		}

		@SuppressWarnings("deprecation")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView disp = (TextView) view.findViewById(R.id.displayname);
			
			if (playlistSelectLevel==1) {
				String file = allSongCursor.getString(allSongCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				disp.setText(allSongCursor.getString(allSongCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			 
				view.setTag(file);
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.mi_playlist_row, parent,
					false);

			bindView(v, context, cursor);

			return v;
		}

	}	

	/**
	 * Three outcomes: at level 1 the song is returned; the -1 row switches to the song list; any
	 * other row returns that playlist.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Log.d("playlist", "Selected playlist ID : " + (String) v.getTag() );

		SharedPreferences ppSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (playlistSelectLevel==1) {
			String songFileName 	= (String) v.getTag();
			Log.d("MPS2", "Pos : " + songFileName);
			
			SharedPreferences.Editor  prefEdit = ppSharedPref.edit();
			prefEdit.putString("allSongPath", songFileName);
			prefEdit.putString("allSongPath2", "AAA");
			prefEdit.commit();

			backAllPlaylistClick(songFileName);
			return;
		}
				
		// ALL Song Play
		if  (Integer.parseInt((String) v.getTag()) == -1) {
			playlistSelectLevel = 1;

			getAllSongList();
			return;
		}
		
		SharedPreferences.Editor  prefEdit = ppSharedPref.edit();

		// Choosing a playlist turns off all-songs mode and restarts at song order "0". The stored
		// values are then read back to fill the result.
		prefEdit.putString("setIsPlayAllSongs", "false");
		prefEdit.putString("playlistID", (String) v.getTag());
		prefEdit.putString("songOrderID", "0");
		prefEdit.commit();
			
		String sPlaylistID 	= ppSharedPref.getString("playlistID", "");
		String sSongOrderID 	= ppSharedPref.getString("songOrderID", "");

		Log.d("playlist", "Saved valves : PID : " + sPlaylistID + " SOID : " + sSongOrderID );

		Intent intent = new Intent();
		intent.putExtra("setIsPlayAllSongs", "false");
		intent.putExtra("playlistID", sPlaylistID);
		
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

	}
	
}

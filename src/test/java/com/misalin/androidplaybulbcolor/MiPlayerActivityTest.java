package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.misalin.androidplaybulbcolor.standin.DeviceMediaPlayer;
import com.misalin.androidplaybulbcolor.standin.DeviceMediaStore;
import com.misalin.androidplaybulbcolor.standin.DeviceVisualizer;
import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * DeviceMediaPlayer and DeviceVisualizer are installed as shadows for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceMediaPlayer.class, DeviceVisualizer.class})
public class MiPlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MusicPlayerService music;
    private BluetoothLeService ble;
    private ActivityController<MiPlayerActivity> screen;

    @Before
    public void startPlayer() {
        // The bundled raw sound is given 5000 ms of media info, which is why the seek bar's
        // maximum is 5000.
        addSound("android.resource://" + app.getPackageName() + "/" + R.raw.clockalarm);
        // DeviceMediaStore answers the MediaStore authority, so the song and playlist queries go
        // to it.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // The service is only created and never bound; pump calls its onStartCommand directly.
        music = Robolectric.buildService(MusicPlayerService.class).create().get();
        // The screen binds the one BluetoothLeService the bulbs are connected through.
        ble = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), ble.onBind(null));
        // The screen opens with colour 0x80FF4000 (alpha 0x80, red 0xFF, green 0x40, blue 0),
        // which the FFT test expects to see scaled.
        screen = Robolectric.buildActivity(MiPlayerActivity.class, new Intent().putExtra("CurrentColor", Color.argb(0x80, 0xFF, 0x40, 0x00))).setup();
        pump();
    }

    private static void addSound(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Runs the requests the app sent to MusicPlayerService (Robolectric only records them), then lets broadcasts arrive. */
    private void pump() {
        // getNextStartedService removes each recorded intent, so the loop ends once the queue is
        // empty; requests for other services are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(MusicPlayerService.class.getName())) {
                music.onStartCommand(i, 0, 1);
            }
        }
        // 100 ms of main-looper time lets the service's broadcasts reach the screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        screen.get().findViewById(id).performClick();
        pump();
    }

    private String shown(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void playWithoutPlaylistPlaysBundledSoundAndTheBarSeeks() {
        assertEquals("Play", shown(R.id.playButton));
        click(R.id.playButton);
        assertTrue(music.getPlayerIsPlaying());
        assertEquals("Pause", shown(R.id.playButton));

        SeekBar bar = screen.get().findViewById(R.id.seekbar);
        assertEquals(5000, bar.getMax());
        // setProgress does not trigger the stop-tracking callback, so the callback is called
        // directly to make the screen seek.
        bar.setProgress(3000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        pump();
        // The check uses at least 3000 because the position may already have moved on while the
        // looper ran.
        assertTrue(music.getPlayerCurrentPosition() >= 3000);

        click(R.id.stopButton);
        assertFalse(music.getPlayerIsPlaying());
        assertEquals("Play", shown(R.id.playButton));

        screen.pause();
        // The request is read straight from the recorded queue, without pump.
        assertEquals("stop_timer", shadowOf(app).getNextStartedService().getStringExtra("player_action"));
    }

    @Test
    public void chosenPlaylistReachesServiceNextPlaysOnAndItsEndLoadsTheFirstStopped() {
        // Three songs of 5000 ms each are inserted as music, followed by a playlist named Party.
        for (String title : new String[] {"One", "Two", "Three"}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            song.put(MediaStore.Audio.Media.DURATION, 5000);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        ContentValues list = new ContentValues();
        list.put(MediaStore.Audio.Playlists.NAME, "Party");
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, list);
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0", null, null)) {
            while (c.moveToNext()) {
                // The songs' DATA paths come back from the store, and each path gets media info so
                // the shadowed player can prepare it.
                addSound(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
            }
        }

        click(R.id.playListBtton);
        ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
        ActivityController<MiPlaylistActivity> picker = Robolectric.buildActivity(MiPlaylistActivity.class, request.intent).setup();
        MiPlaylistActivity chooser = picker.get();
        ListView rows = chooser.getListView();
        Cursor lists = ((CursorAdapter) chooser.getListAdapter()).getCursor();
        // Rows are built through the adapter, not taken from the list, and the row whose name
        // reads Party is clicked.
        for (int pos = 0; pos < rows.getAdapter().getCount(); pos++) {
            View row = rows.getAdapter().getView(pos, null, rows);
            if ("Party".equals(((TextView) row.findViewById(R.id.displayname)).getText().toString())) {
                rows.performItemClick(row, pos, rows.getAdapter().getItemId(pos));
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Gone, the picker leaves no cursor open.
        picker.pause().stop().destroy();
        assertTrue(lists.isClosed() && chooser.allSongCursor.isClosed());
        shadowOf(screen.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // peek leaves the init request in the queue, so the pump below still delivers it to the
        // service.
        Intent init = shadowOf(app).peekNextStartedService();
        assertEquals("init", init.getStringExtra("player_action"));
        // The flag travels as the string "false", not as a boolean extra.
        assertEquals("false", init.getStringExtra("setIsPlayAllSongs"));
        pump();
        assertEquals("One", shown(R.id.audio_name));

        click(R.id.forwardButton);
        assertEquals("Two", shown(R.id.audio_name));
        assertTrue(music.getPlayerIsPlaying());

        // The last track plays to its end: the first is loaded, stopped, and Play starts it.
        click(R.id.forwardButton);
        // Five seconds of looper time covers the 5000 ms track, so its completion fires.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        pump();
        assertEquals("One", shown(R.id.audio_name));
        assertEquals("Play", shown(R.id.playButton));
        click(R.id.playButton);
        assertEquals("One", shown(R.id.audio_name));
        assertTrue(music.getPlayerIsPlaying());
    }

    @Test
    public void ringingPausesAndIdleResumes() {
        click(R.id.playButton);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Idling delivers the phone-state broadcast, and pump then replays any request that it led
        // to.
        ShadowLooper.idleMainLooper();
        pump();
        // Ringing stops playback, and the idle state below starts it again.
        assertFalse(music.getPlayerIsPlaying());
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        ShadowLooper.idleMainLooper();
        pump();
        assertTrue(music.getPlayerIsPlaying());
    }

    @Test
    public void fftLevelScalesCurrentColourOnColourAndMonoBulbs() {
        StandInBulb.bluetoothOn();
        StandInBulb colour = new StandInBulb("AA:00:00:00:00:01", "Colour", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        StandInBulb mono = new StandInBulb("AA:00:00:00:00:02", "Mono", MiMainActivity.SERVICE_ID_ARR[0]).inRange();
        ble.connect(colour.getAddress(), MiMainActivity.SERVICE_ID_ARR[1], MiDetailActivity.notifyUUIDs);
        ble.connect(mono.getAddress(), MiMainActivity.SERVICE_ID_ARR[0], MiDetailActivity.notifyUUIDs);
        // The bulbs are connected on the same service the screen bound in setup, with one second
        // of looper time for the links to come up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // One bin of magnitude 64 is half of full scale: 0x80FF4000 becomes 0x407F2000.
        byte[] fft = new byte[64];
        // Only bin 6 holds a magnitude; every other bin is zero.
        fft[6] = 64;
        Intent played = new Intent(MusicPlayerService.BROADCAST_ACTION).putExtra("song_name", "One")
                .putExtra("current_position", "0").putExtra("duration", "5000").putExtra("audio_fft_byte", fft);
        app.sendBroadcast(new Intent(played).putExtra("is_playing", "false"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertArrayEquals(StandInBulb.hex("00ff8000"), colour.get("fffc"));
        app.sendBroadcast(new Intent(played).putExtra("is_playing", "true"));
        StandInBulb.settle();
        // While playing, each channel is halved by integer division: alpha 0x80 becomes 0x40, red
        // 0xFF becomes 0x7F, green 0x40 becomes 0x20, and blue stays 0.
        assertArrayEquals(new byte[] {0x40, 0x7F, 0x20, 0x00}, colour.get("fffc"));
        // Level 5 follows from the halved alpha 0x40: 64 * 20 / 255 is 5 after integer division.
        assertArrayEquals(new byte[] {0x01, 5}, mono.get("2a39"));
    }
}

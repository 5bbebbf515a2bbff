/*
 * Drives the preference screen through Robolectric and checks what it writes to the app's default
 * shared preferences. The switches store the strings "true" and "false", and the two seek bars
 * store their positions. The password dialog stores an entry only when it is four characters long.
 * Each test builds the activity afresh with setup(), which takes it through create, start and
 * resume before any view is touched.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MiPreferenceActivityTest {

    /**
     * Reads the same default preferences the screen writes; Robolectric gives each test a new
     * application, so no stored value carries over from one test to another.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** A fresh install opens on the screen's own defaults; the switches and bars then write their prefs. */
    @Test
    public void freshInstallOpensAndControlsWritePrefs() {
        MiPreferenceActivity a = Robolectric.buildActivity(MiPreferenceActivity.class).setup().get();
        SeekBar shake = (SeekBar) a.findViewById(R.id.shake_seek_bar);
        SeekBar vol = (SeekBar) a.findViewById(R.id.wake_vol_seek_bar);
        assertEquals(96, shake.getProgress());
        // The volume bar opens at half its maximum; integer division rounds an odd maximum down,
        // so a maximum of 15 would give 7.
        assertEquals(vol.getMax() / 2, vol.getProgress());

        int[] switches = { R.id.switch_push, R.id.switch_reconnect, R.id.switch_call, R.id.switch_blow };
        String[] keys = { "isPushValue", "isReconnectValue", "isRingActValue", "isBlowActValue" };
        for (int i = 0; i < switches.length; i++) {
            a.findViewById(switches[i]).performClick();
            // Each switch is clicked twice so both stored strings are checked; the key is the
            // assertion message, which names the switch that failed.
            assertEquals(keys[i], "true", prefs.getString(keys[i], ""));
            a.findViewById(switches[i]).performClick();
            assertEquals(keys[i], "false", prefs.getString(keys[i], ""));
        }

        // The user moves the bar to its start with the arrow key, 5 a press.
        for (int press = 0; press < 20; press++) {
            // Twenty presses of 5 make 100 steps, more than the 96 the bar starts at, so the bar
            // stops at 0.
            shake.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        // The bar's start is stored as the string "31.8", which is parsed back and compared with a
        // tolerance.
        assertEquals(31.8f, Float.parseFloat(prefs.getString("currentShakeSensorValue", "")), 0.001f);
        vol.setProgress(vol.getMax());
        assertEquals("" + vol.getMax(), prefs.getString("wakeVolumnValue", ""));
    }

    /** Only a four-character password is stored; any other length is refused with password_warn_text. */
    @Test
    public void passwordMustBeFourCharacters() {
        MiPreferenceActivity a = Robolectric.buildActivity(MiPreferenceActivity.class).setup().get();
        enterPassword(a, "123");
        // With "123" the warning dialog is shown and check_pass keeps its empty default.
        assertEquals(a.getString(R.string.password_warn_text), shownMessage());
        assertEquals("", prefs.getString("check_pass", ""));

        enterPassword(a, "1234");
        assertEquals(a.getString(R.string.password_success_text), shownMessage());
        assertEquals("1234", prefs.getString("check_pass", ""));
    }

    private static void enterPassword(MiPreferenceActivity a, String pass) {
        // The click handler is called directly, so null stands in for the clicked view.
        a.changePasswordClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(d).getView()).setText(pass);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the result dialog
        // exists before shownMessage reads it.
        ShadowLooper.idleMainLooper();
    }

    private static String shownMessage() {
        // Reads the latest dialog, so it must run after enterPassword has shown the result dialog.
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

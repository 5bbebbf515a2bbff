/*
 * Checks that the on/off widget turns each button press into a broadcast any receiver can get. Two
 * pending self-intents are sent, and the main looper delivers them. The recorded broadcasts are
 * then filtered down to the widget's rebroadcasts, and their count, order and lack of a package
 * are asserted.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiOnOffWidgetTest {

    /** A press on the widget's ON or OFF button reaches the widget, which rebroadcasts the action app-wide. */
    @Test
    public void buttonsRebroadcastOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MiOnOffWidget widget = new MiOnOffWidget();
        widget.getPendingSelfIntent(app, MiOnOffWidget.ACTION_WIDGET_ON).send();
        widget.getPendingSelfIntent(app, MiOnOffWidget.ACTION_WIDGET_OFF).send();
        // The sends reach the widget only when the main looper runs, so the broadcast list below
        // depends on this idle.
        ShadowLooper.idleMainLooper();

        List<Intent> rebroadcasts = new ArrayList<Intent>();
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts without a component are kept, which drops the two presses addressed
            // to the widget and leaves what it sent on.
            if (i.getComponent() == null) {
                rebroadcasts.add(i);
            }
        }
        assertEquals(2, rebroadcasts.size());
        assertEquals(MiOnOffWidget.ACTION_WIDGET_ON, rebroadcasts.get(0).getAction());
        assertEquals(MiOnOffWidget.ACTION_WIDGET_OFF, rebroadcasts.get(1).getAction());
        // A null package shows that the OFF rebroadcast is not limited to one package.
        assertNull(rebroadcasts.get(1).getPackage());
    }
}

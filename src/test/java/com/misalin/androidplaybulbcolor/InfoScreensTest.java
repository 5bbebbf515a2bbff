/*
 * Tests the information screens. The preference screen's buttons are found by their label text
 * with a recursive search, clicked, and the screen each one started is built from the recorded
 * intent. The tutorial test drags its pager page by page and draws frames so each scroll finishes.
 * The menu test checks that taps made before binding start nothing. The privacy and interactive
 * tests look at the text shown and the intents started by the buttons.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** The preference screen's tutorial button opens the tutorial, whose pager swipes through to its last page. */
    @Test
    public void tutorialOpensFromPreferenceAndSwipesToLastPage() {
        MiPreferenceActivity pref = Robolectric.buildActivity(MiPreferenceActivity.class).setup().get();
        // open checks the started class and builds the screen visible, so the pager has a width to
        // drag.
        MiTutorialsActivity tut = (MiTutorialsActivity) open(pref, R.string.option_tutorial, MiTutorialsActivity.class);
        ViewPager pager = (ViewPager) tut.findViewById(R.id.tutViewPager);
        // Page indices run from 0, so the last page is count - 1.
        int last = pager.getAdapter().getCount() - 1;
        for (int i = 0; i < last; i++) {
            pager.beginFakeDrag();
            // A leftward drag over more than half the page width moves toward the next page.
            pager.fakeDragBy(-pager.getWidth() * 0.6f);
            pager.endFakeDrag();
            // let the settle scroll run out; the pager applies it and then completes it on the next frames drawn
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View root = tut.getWindow().getDecorView();
            // The bitmap is the size of the decor view, so a draw covers the whole window.
            Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            root.draw(frame);
            root.draw(frame);
        }
        // Runs any work still queued before the position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(last, pager.getCurrentItem());
        TextView lastText = (TextView) find(pager, tut.getString(R.string.tutorial_text3));
        // The last page's text is actually on screen, not just attached to the pager.
        assertTrue(lastText.getGlobalVisibleRect(new Rect()));
    }

    /** Mode, security and set, tapped before the menu's service has bound, leave the menu open and start nothing. */
    @Test
    public void menuTapsBeforeItsServiceBindsStartNothing() {
        // Only create() runs, so the menu's service has not bound when the taps come.
        MiMainMenuActivity menu = Robolectric.buildActivity(MiMainMenuActivity.class).create().get();
        menu.modeClick(null);
        menu.securityClick(null);
        menu.setClick(null);
        // The taps neither close the menu nor start an activity.
        assertFalse(menu.isFinishing());
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
    }

    /** The preference screen's about button opens the about screen with the package's version. */
    @Test
    public void aboutOpensFromPreferenceWithVersion() {
        MiPreferenceActivity pref = Robolectric.buildActivity(MiPreferenceActivity.class).setup().get();
        Activity about = open(pref, R.string.option_about, MiAboutActivity.class);
        // The expected text is the about_version string formatted with the test package's version
        // name.
        assertEquals(about.getString(R.string.about_version, "1.0"),
                ((TextView) about.findViewById(R.id.text_version_name)).getText().toString());
    }

    /** The privacy screen shows the policy; the contact screen's buttons hand their addresses to other apps. */
    @Test
    public void privacyAndInteractiveScreens() {
        Activity privacy = Robolectric.buildActivity(MiAboutPrivacyActivity.class).setup().get();
        // Searches the whole window for a TextView whose text is exactly the policy.
        assertNotNull(find(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_policy_text)));

        Activity a = Robolectric.buildActivity(MiInteractiveActivity.class).setup().get();
        a.findViewById(R.id.zd_main_btn_contact_us).performClick();
        // Each getNextStartedActivity call takes one recorded intent, so reading right after each
        // click pairs every intent with its button.
        Intent mail = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        a.findViewById(R.id.zd_main_btn_knowledge_base).performClick();
        assertEquals(a.getString(R.string.interactive_help_address), Shadows.shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.zd_main_btn_rate_the_app).performClick();
        Intent rate = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(a.getString(R.string.interactive_rate_address), rate.getDataString());
    }

    /** Clicks the caller's button labelled label, then starts the screen it launched. */
    private static Activity open(Activity caller, int label, Class<? extends Activity> expected) {
        // Clicks the first TextView whose text is the label; if none is found, find returns null
        // and the click throws.
        find(caller.getWindow().getDecorView(), caller.getString(label)).performClick();
        Intent next = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // visible() attaches the window, so the views are laid out and get a size.
        return Robolectric.buildActivity(expected, next).setup().visible().get();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * text, or null if none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Tests the colour widgets without a device. The hex converters of ColorPickerPreference are
 * checked with both valid and invalid strings. ColorPickerView and HSVColorWheel are laid out at a
 * fixed size and given synthetic single-pointer touches. Their listeners collect every reported
 * colour into a list, so a test can check both how many reports came and what the last one was.
 * The geometry in the picker test follows its drawing offset and screen density, so touches land
 * on the hue strip, the square and the alpha strip whatever the density.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorWidgetsTest {

    /**
     * EXACTLY specs force the given size, so the touch coordinates below fall at known places.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and no meta keys are set; recycle returns the event to
        // the pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Hex text from the user and from bulb bytes: optional '#', 6 digits opaque, 8 digits ARGB, any case; other lengths refused. */
    @Test
    public void hexRules() {
        // Eight digits are read as ARGB, so the alpha here is 0x7F.
        assertEquals(0x7FFFFFFF, ColorPickerPreference.convertToColorInt("7Fffffff"));
        assertEquals(0x80FF0000, ColorPickerPreference.convertToColorInt("#80ff0000"));
        // Six digits are made opaque with alpha 0xFF.
        assertEquals(0xFF00FF00, ColorPickerPreference.convertToColorInt("00FF00"));
        assertEquals(0xFF0000AB, ColorPickerPreference.convertToColorInt("#0000aB"));
        // convertToARGB writes lower case with a leading '#' and keeps the alpha; convertToRGB
        // drops it.
        assertEquals("#0a0000ff", ColorPickerPreference.convertToARGB(0x0A0000FF));
        assertEquals("#0000ff", ColorPickerPreference.convertToRGB(0x0A0000FF));
        // Lengths 5, 7 and 9 and non-hex digits must throw IllegalArgumentException; fail(bad)
        // names any string that got through.
        for (String bad : new String[] {"#FFFFF", "FFFFFFF", "#FFFFFFFFF", "GG0000"}) {
            try {
                ColorPickerPreference.convertToColorInt(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /** Drags on the hue strip, the square and the alpha strip each report the colour under the finger. */
    @Test
    public void pickerDragReportsColourUnderFinger() {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication(), null);
        final List<Integer> reported = new ArrayList<Integer>();
        picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                reported.add(color);
            }
        });
        picker.setAlphaSliderVisible(true);
        // Setting a colour with false as the second argument reports nothing, as the next line
        // checks.
        picker.setColor(0xFFFF0000, false);
        assertTrue(reported.isEmpty());
        layOut(picker, 400, 400);
        float offset = picker.getDrawingOffset();
        // The square's side: the height less the offset on both sides and 30 dp scaled by density;
        // at density 1 with offset o that is 370 - 2o.
        float side = picker.getMeasuredHeight() - 2 * offset - 30 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // One pixel inside the right edge, which lands on the hue strip.
        float hueX = picker.getMeasuredWidth() - offset - 1;

        // A third of the way down the hue strip is hue 240: blue.
        touch(picker, MotionEvent.ACTION_DOWN, hueX, offset + side / 3f);
        touch(picker, MotionEvent.ACTION_UP, hueX, offset + side / 3f);
        assertEquals(0xFF0000FF, (int) reported.get(reported.size() - 1));

        // From the square's centre to below its left edge: no saturation, no value, black.
        touch(picker, MotionEvent.ACTION_DOWN, offset + side / 2f, offset + side / 2f);
        // A point far outside the view is held to the square's bottom-left corner.
        touch(picker, MotionEvent.ACTION_MOVE, -50, picker.getMeasuredHeight() + 50);
        assertEquals(0xFF000000, (int) reported.get(reported.size() - 1));
        // Back to the top right corner: the full hue.
        touch(picker, MotionEvent.ACTION_MOVE, offset + side, offset);
        assertEquals(0xFF0000FF, (int) reported.get(reported.size() - 1));

        // The alpha strip's left end is transparent.
        touch(picker, MotionEvent.ACTION_DOWN, offset + 1, picker.getMeasuredHeight() - offset - 1);
        touch(picker, MotionEvent.ACTION_MOVE, 0, picker.getMeasuredHeight() - offset - 1);
        // Alpha drops to 0 while the blue chosen before stays in the RGB part.
        assertEquals(0x000000FF, (int) reported.get(reported.size() - 1));
        // getColor agrees with the last colour reported.
        assertEquals(0x000000FF, picker.getColor());
    }

    /** The wheel's rim gives the pure hue, its centre the white sentinel once; setColor moves the marker silently. */
    @Test
    public void wheelCentreIsWhiteAndSetColorIsSilent() {
        HSVColorWheel wheel = new HSVColorWheel(RuntimeEnvironment.getApplication(), null);
        final List<Integer> reported = new ArrayList<Integer>();
        wheel.setListener(new HSVColorWheel.OnColorSelectedListener() {
            @Override
            public void colorSelected(Integer color) {
                reported.add(color);
            }
        });
        layOut(wheel, 200, 200);

        // On a 200 by 200 wheel, (200, 100) is the rim straight right of the centre, which gives
        // hue 0, opaque red.
        touch(wheel, MotionEvent.ACTION_DOWN, 200, 100);
        assertEquals(0xFFFF0000, (int) reported.get(0));
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 101);
        touch(wheel, MotionEvent.ACTION_MOVE, 101, 100);
        touch(wheel, MotionEvent.ACTION_UP, 101, 100);
        // The two moves and the lift near the centre add just one report in all.
        assertEquals(2, reported.size());
        assertEquals(Color.argb(0xFE, 1, 1, 0), (int) reported.get(1));
        // After a touch at the centre, the centre marker is drawn.
        assertTrue(wheel.checkCenterPointDraw());

        // setColor adds no report and stops the centre marker being drawn.
        wheel.setColor(0xFF00FF00);
        assertEquals(2, reported.size());
        assertTrue(!wheel.checkCenterPointDraw());
    }
}

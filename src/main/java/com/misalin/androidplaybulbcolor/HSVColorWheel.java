package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round hue/saturation wheel. The angle from the centre gives the hue (0 at the right, growing
 * clockwise) and the distance gives the saturation; value is always full. The white disc in the
 * middle is a white button: touching it reports WHITE_SELECTED instead of a colour.
 */
public class HSVColorWheel extends View {

    /**
     * Reported for a touch on the centre disc. The screen checks for exactly this alpha 0xFE,
     * red 1, green 1, blue 0, which no touch elsewhere gives (those are opaque).
     */
    public static final int WHITE_SELECTED = Color.argb(0xFE, 1, 1, 0);

    /**
     * Radius of the centre disc as a share of the wheel's radius.
     */
    private static final float CENTER_RADIUS_RATIO = 0.2f;

    private OnColorSelectedListener listener;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX = 0;
    private float centerY = 0;
    private float radius = 0;
    /**
     * Hue and saturation of the marker; value stays 1.
     */
    private final float[] colorHsv = {0f, 0f, 1f};
    private boolean centerPointDraw = false;

    public HSVColorWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.WHITE);
        markerPaint.setStyle(Paint.Style.STROKE);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    // Moves the marker to the colour's hue and saturation without telling the listener: the
    // screen calls this with colours read from the bulb, and a callback would write them back.
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        colorHsv[0] = hsv[0];
        colorHsv[1] = hsv[1];
        // A gray has no hue, so its marker sits on the centre disc.
        centerPointDraw = hsv[1] == 0f;
        invalidate();
    }

    // Whether the marker is on the centre disc, after a touch there or a gray from setColor.
    public boolean checkCenterPointDraw() {
        return centerPointDraw;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.min(w, h) / 2f;
        // Hues every 60 degrees, red again at 360, in the same clockwise order as the touch angle.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        if (radius > 0) {
            // White fading out toward the rim lowers the saturation toward the centre.
            Shader fade = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
            wheelPaint.setShader(new ComposeShader(sweep, fade, PorterDuff.Mode.SRC_OVER));
        }
        markerPaint.setStrokeWidth(Math.max(2f, radius / 60f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        canvas.drawCircle(centerX, centerY, radius * CENTER_RADIUS_RATIO, centerPaint);
        float markerX = centerX;
        float markerY = centerY;
        if (!centerPointDraw) {
            double angle = Math.toRadians(colorHsv[0]);
            markerX += (float) (Math.cos(angle) * colorHsv[1] * radius);
            markerY += (float) (Math.sin(angle) * colorHsv[1] * radius);
        }
        float markerRadius = Math.max(6f, radius / 15f);
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(markerX, markerY, markerRadius, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(markerX, markerY, markerRadius - markerPaint.getStrokeWidth(), markerPaint);
    }

    // Down and move pick the colour under the finger; a finger beyond the rim takes the rim's
    // colour at that angle.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - centerX;
                float dy = event.getY() - centerY;
                float distance = (float) Math.hypot(dx, dy);
                if (distance <= radius * CENTER_RADIUS_RATIO) {
                    // Reported once on entering the disc, so a finger resting there does not
                    // repeat the white selection.
                    if (!centerPointDraw) {
                        centerPointDraw = true;
                        invalidate();
                        if (listener != null) {
                            listener.colorSelected(WHITE_SELECTED);
                        }
                    }
                    break;
                }
                centerPointDraw = false;
                float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                colorHsv[0] = hue < 0 ? hue + 360f : hue;
                colorHsv[1] = Math.min(1f, distance / radius);
                invalidate();
                if (listener != null) {
                    listener.colorSelected(Color.HSVToColor(colorHsv));
                }
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnColorSelectedListener {
        void colorSelected(Integer color);
    }
}

package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker drawn as three panels: a square of saturation (left to right) and value (top to
 * bottom), a hue strip on its right (360 at the top down to 0), and, when shown, an alpha strip
 * below them (transparent at the left, opaque at the right). A drag changes the panel it started
 * in and reports the new colour to the listener.
 */
public class ColorPickerView extends View {

    private static final float HUE_PANEL_WIDTH = 30f;
    private static final float ALPHA_PANEL_HEIGHT = 20f;
    private static final float PANEL_SPACING = 10f;
    private static final float TRACKER_RADIUS = 5f;

    private OnColorChangedListener mListener;

    private final float mDensity;
    /**
     * Room kept around the panels so the trackers at their edges are not cut off.
     */
    private final float mDrawingOffset;
    private final Paint mPanelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mAlpha = 0xff;
    private float mHue = 360f;
    private float mSat = 0f;
    private float mVal = 0f;
    private boolean mShowAlphaPanel = false;

    private final RectF mSatValRect = new RectF();
    private final RectF mHueRect = new RectF();
    private final RectF mAlphaRect = new RectF();
    /**
     * The panel the current drag started in, or null when it started outside all of them.
     */
    private RectF mTouchPanel = null;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mDrawingOffset = TRACKER_RADIUS * mDensity;
        mTrackerPaint.setStyle(Paint.Style.STROKE);
        mTrackerPaint.setStrokeWidth(2f * mDensity);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    // Sets the picker to the colour, alpha included; with callback the listener hears of it.
    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mAlpha = Color.alpha(color);
        mHue = hsv[0];
        mSat = hsv[1];
        mVal = hsv[2];
        if (callback && mListener != null) {
            mListener.onColorChanged(getColor());
        }
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(mAlpha, new float[] {mHue, mSat, mVal});
    }

    public void setAlphaSliderVisible(boolean visible) {
        if (mShowAlphaPanel != visible) {
            mShowAlphaPanel = visible;
            setUpRects();
            requestLayout();
            invalidate();
        }
    }

    public boolean getAlphaSliderVisible() {
        return mShowAlphaPanel;
    }

    // Distance from the view's left and right edges to the panels, so rows below can line up.
    public float getDrawingOffset() {
        return mDrawingOffset;
    }

    // The square takes what the width leaves beside the hue strip, or less if the height is
    // bounded; the view then wraps the panels.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float besideSquare = 2 * mDrawingOffset + (PANEL_SPACING + HUE_PANEL_WIDTH) * mDensity;
        float belowSquare = 2 * mDrawingOffset + (mShowAlphaPanel ? (PANEL_SPACING + ALPHA_PANEL_HEIGHT) * mDensity : 0);
        float side = MeasureSpec.getSize(widthMeasureSpec) - besideSquare;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            side = Math.min(side, MeasureSpec.getSize(heightMeasureSpec) - belowSquare);
        }
        side = Math.max(0, side);
        setMeasuredDimension(Math.round(side + besideSquare), Math.round(side + belowSquare));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setUpRects();
    }

    private void setUpRects() {
        float left = mDrawingOffset;
        float top = mDrawingOffset;
        float right = getWidth() - mDrawingOffset;
        float bottom = getHeight() - mDrawingOffset;
        float hueWidth = HUE_PANEL_WIDTH * mDensity;
        float spacing = PANEL_SPACING * mDensity;
        float alphaHeight = mShowAlphaPanel ? ALPHA_PANEL_HEIGHT * mDensity + spacing : 0;
        float side = Math.max(0, Math.min(right - left - hueWidth - spacing, bottom - top - alphaHeight));
        mSatValRect.set(left, top, left + side, top + side);
        mHueRect.set(right - hueWidth, top, right, top + side);
        mAlphaRect.set(left, bottom - ALPHA_PANEL_HEIGHT * mDensity, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSatValRect.width() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[] {mHue, 1f, 1f});
        // White to the hue across, multiplied by white to black down.
        Shader satShader = new LinearGradient(mSatValRect.left, mSatValRect.top, mSatValRect.right, mSatValRect.top,
                Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader valShader = new LinearGradient(mSatValRect.left, mSatValRect.top, mSatValRect.left, mSatValRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        mPanelPaint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(mSatValRect, mPanelPaint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {360f - i * 60f, 1f, 1f});
        }
        mPanelPaint.setShader(new LinearGradient(mHueRect.left, mHueRect.top, mHueRect.left, mHueRect.bottom,
                hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(mHueRect, mPanelPaint);

        mTrackerPaint.setColor(mVal > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mSatValRect.left + mSat * mSatValRect.width(),
                mSatValRect.top + (1f - mVal) * mSatValRect.height(), TRACKER_RADIUS * mDensity, mTrackerPaint);
        mTrackerPaint.setColor(Color.BLACK);
        float hueY = mHueRect.top + (1f - mHue / 360f) * mHueRect.height();
        canvas.drawRect(mHueRect.left, hueY - mDensity, mHueRect.right, hueY + mDensity, mTrackerPaint);

        if (mShowAlphaPanel) {
            int opaque = Color.HSVToColor(new float[] {mHue, mSat, mVal});
            mPanelPaint.setShader(new LinearGradient(mAlphaRect.left, mAlphaRect.top, mAlphaRect.right, mAlphaRect.top,
                    opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(mAlphaRect, mPanelPaint);
            float alphaX = mAlphaRect.left + mAlpha * mAlphaRect.width() / 255f;
            canvas.drawRect(alphaX - mDensity, mAlphaRect.top, alphaX + mDensity, mAlphaRect.bottom, mTrackerPaint);
        }
        mPanelPaint.setShader(null);
    }

    // Down chooses the panel; down, move and up then set that panel's values from the finger,
    // held to the panel's edges, and report the colour.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchPanel = null;
            if (mSatValRect.contains(x, y)) {
                mTouchPanel = mSatValRect;
            } else if (mHueRect.contains(x, y)) {
                mTouchPanel = mHueRect;
            } else if (mShowAlphaPanel && mAlphaRect.contains(x, y)) {
                mTouchPanel = mAlphaRect;
            }
        }
        if (mTouchPanel == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float fx = Math.max(0f, Math.min(1f, (x - mTouchPanel.left) / mTouchPanel.width()));
                float fy = Math.max(0f, Math.min(1f, (y - mTouchPanel.top) / mTouchPanel.height()));
                if (mTouchPanel == mSatValRect) {
                    mSat = fx;
                    mVal = 1f - fy;
                } else if (mTouchPanel == mHueRect) {
                    mHue = 360f - fy * 360f;
                } else {
                    mAlpha = Math.round(fx * 255f);
                }
                invalidate();
                if (mListener != null) {
                    mListener.onColorChanged(getColor());
                }
                break;
        }
        return true;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}

/*
 * Draws a horizontal bar of hue swatches from a precomputed colour table, marks the current hue
 * with a black segment, and lets touches pick a colour. rawInit or setColorBar must run before
 * drawing, since both fill mHueBarColors and create mPaint. onMeasure then sets the swatch width
 * that onDraw and onTouchEvent share. Each touch updates mCurrentHue and mCurrentColor, redraws,
 * and reports to the listener.
 */
package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HSVColorBar extends View {
    /**
     * May be null, in which case touches only update the bar.
     */
    private OnColorSelectedListener     mListener;

    private   int                   rawWidth         = 0;
    private   int                   rawHeight        = 0;
    /**
     * Width of one swatch, rawWidth / 255; it stays 0 until onMeasure runs.
     */
    private   float                 rawScaleWidth    = 0;
    private   Paint                 mPaint;
    private   float                 mCurrentHue      = 0.0f;
    private   int                   mCurrentX        = 0;
    private   int                   mCurrentY        = 0;
    private   int                   mCurrentColor;
    private   int                   mDefaultColor;

    /**
     * Six ramps of 43 steps each (0 to 252 by 6) fill all 258 slots, running red, magenta, blue,
     * cyan, green, yellow.
     */
    private    final int[]           mHueBarColors     = new int[258];
    private    int[]                 mMainColors       = new int[65536];

    public HSVColorBar(Context context) {
        super(context);
        rawInit();
    }

    public HSVColorBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        rawInit();
    }

    /**
     * Does not call rawInit; setColorBar builds the table and paint itself, so this path needs
     * nothing else.
     */
    public HSVColorBar(Context context,OnColorSelectedListener listener, int color, int defaultColor) {
        super(context);
        mListener = listener;
        setColorBar(color, defaultColor);
    }

    /**
     * Resets the bar to green (hue 120) with no listener, building the same table as setColorBar.
     */
    public void rawInit(){
        mListener                   = null;
        mDefaultColor               = 0xff00ff00;
        mCurrentColor               = 0xff00ff00;
        float hsv[]                 = new float[3];
        Color.colorToHSV(mCurrentColor, hsv);
        mCurrentHue                 = hsv[0];

        int x         = 0;
        int pos       = 0;

        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb((255), 0, x);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb((255-x), 0, 255);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(0, x  , 255);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(0, 255, 255-x);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(x, 255, 0);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(255, 255-x, 0);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12);
    }

    /**
     * The hue of color places the marker, while color itself stays the current colour until a
     * touch replaces it with a table entry.
     */
    public void setColorBar(int color, int defaultColor) {
        int x         = 0;
        int pos       = 0;
        mDefaultColor    = defaultColor;
        float hsv[]                 = new float[3];
        Color.colorToHSV(color, hsv);
        mCurrentHue      = hsv[0];
        mCurrentColor    = color;

        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb((255), 0, x);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb((255-x), 0, 255);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(0, x  , 255);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(0, 255, 255-x);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(x, 255, 0);
        for (x = 0; x < 255; x += 6)
            mHueBarColors[pos++] = Color.rgb(255, 255-x, 0);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12);

        invalidate();
    }

    public void turnOnColor(){

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Hue runs backwards along the bar: hue 0 maps to index 255, hue 120 to 255 - 85 = 170,
        // and hue 360 to 0.
        int markerIndex                         = 255 - (int)((mCurrentHue * 255) /360);

        // Only the first 256 of the 258 table colours are drawn, one per slot.
        for(int i =0;i<=256-1;i++) {
            if ( markerIndex != i ) {
                mPaint.setColor(mHueBarColors[i]);
                // A stroke one pixel wider than a slot makes neighbouring segments overlap, so no
                // gaps show between them.
                mPaint.setStrokeWidth(rawScaleWidth + 1);
            }
            else{
                mPaint.setColor(0xff000000);
                mPaint.setStrokeWidth(rawScaleWidth + 1);
            }
            int x = (int)(i * rawScaleWidth);
            canvas.drawLine(x, (float)0, x + (int)rawScaleWidth, rawHeight, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rawWidth            = MeasureSpec.getSize(widthMeasureSpec);
        rawHeight           = MeasureSpec.getSize(heightMeasureSpec);
        // A 510-pixel width gives 2 pixels per slot.
        rawScaleWidth       = (float)rawWidth / (float)255;

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP  )
        {
            float touchX            = event.getX();
            // Inverse of the marker mapping in onDraw: a touch in slot 170 gives (255 - 170) * 360
            // / 255 = 120.
            mCurrentHue             = ((255-(touchX/rawScaleWidth)) * 360) / 255;

            float pos               = touchX / rawScaleWidth;
            // Clamping keeps a touch beyond either edge on the first or last table entry, so x
            // past the right end maps to index 257.
            if (mHueBarColors.length <= pos)
                pos = mHueBarColors.length - 1;
            if (pos < 0)
                pos = 0;
            mCurrentColor = mHueBarColors[(int)pos];

            invalidate();
            // colorSelected fires on down, move and up; colorEndSelected follows only on up, so a
            // finished drag ends with both calls.
            if ( mListener != null )
                mListener.colorSelected(mCurrentColor);
            if ( event.getAction() == MotionEvent.ACTION_UP && mListener != null )
                mListener.colorEndSelected(mCurrentColor);

            return true;
        }
        // Other actions are consumed too, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnColorSelectedListener{
        void colorSelected(Integer color);
        void colorEndSelected(Integer color);
    }

    public void setListener(OnColorSelectedListener listener)
    {
        mListener = listener;
    }

    /**
     * Returns the colour last passed to setColorBar or picked from the table by a touch.
     */
    public int getColor() {
        return mCurrentColor;
    }
}

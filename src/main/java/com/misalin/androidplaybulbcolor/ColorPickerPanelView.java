/*
 * Draws a colour swatch: the whole view is filled gray, then the stored colour is painted over it,
 * inset by one density unit so a gray border remains; setColor stores the colour and redraws.
 */
package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain swatch: fills itself with its colour inside a thin gray border.
 */
public class ColorPickerPanelView extends View {

    private final Paint mBorderPaint = new Paint();
    private final Paint mColorPaint = new Paint();
    private final float mBorderWidth;
    private int mColor = Color.BLACK;

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is one dp wide in pixels: on a screen with density 2 it is 2 pixels.
        mBorderWidth = getResources().getDisplayMetrics().density;
        mBorderPaint.setColor(0xff6e6e6e);
    }

    public void setColor(int color) {
        mColor = color;
        // Without this the old colour would stay on screen until something else redraws the view.
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBorderPaint);
        mColorPaint.setColor(mColor);
        canvas.drawRect(mBorderWidth, mBorderWidth, getWidth() - mBorderWidth, getHeight() - mBorderWidth, mColorPaint);
    }
}

package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/*
This class builds the SeekBar used to set the V of the HSV Model. When V changes it notifies the
listener via listener->colorSelected.

// 我的理解: 这是set V的一个progress bar。从 HSV['v'] 这个角度看，color 是从黑到白的渐变色叠加。
*/
public class HSVSeekBar extends SeekBar {

    private OnColorSelectedListener listener;
    /**
     * Starts as hue 0, saturation 0, value 1, which is white.
     */
    float[] colorHsv = {0f, 0f, 1f};

    public HSVSeekBar(Context context) {
        super(context);
    }

    public HSVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSVSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    // 这个方法的作用是: 根据 color 更新 hsv（可选保留原来的 V 值），然后进行联动。
    public void setColor(int color, boolean keepValue, boolean notifyListener) {
        float oldV = this.colorHsv[2];
        Color.colorToHSV(color, colorHsv); // outputs h,s,v in hsv[0], hsv[1], hsv[2]
        // colorToHSV overwrote all three slots, so the saved V is put back to keep only the new
        // hue and saturation.
        if (keepValue) colorHsv[2] = oldV;
        if (listener != null && notifyListener)
            listener.colorSelected(Color.HSVToColor(colorHsv));
        adjustSetColorValuePosition();
    }

    // 根据 color's hsv['v'] 的统计数值，同步到 seekBar's progress's 图标位置上。
    public void adjustSetColorValuePosition() {
        float old_v = colorHsv[2];
        // Progress works out to V times 100: with width 400, step is 4 and V 0.5 gives 0.5*400/4 =
        // 50. Before layout, width 0 gives NaN, which casts to progress 0.
        float step = (float) getWidth() / 100f;
        int preTargetProgress = (int) (old_v * getWidth() / step);
        setProgress(preTargetProgress);
    }

    // 按下或拖动时，根据触摸位置更新 V 值并通知 listener。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int width = getWidth();
                // Clamping to width-1 keeps V below 1 and touches outside the bar at the nearest
                // end; with width 200 the highest V is 199/200 = 0.995.
                int x = Math.max(0, Math.min(width - 1, (int) event.getX()));
                float newV = (float) x / width;
                // The listener is called only when V really changes, so repeated moves at one
                // position send nothing.
                if (colorHsv[2] != newV) {
                    colorHsv[2] = newV;
                    if (listener != null) {
                        listener.colorSelected(Color.HSVToColor(colorHsv));
                    }
                    invalidate();
                }
                break;
        }
        // The base SeekBar still moves the thumb and tracks the drag.
        return super.onTouchEvent(event);
    }

    public void turnOnColor(){
        // Uses the same top V as a touch at the right edge, so both paths give the same color.
        float newV = (float) Math.max(0, (getWidth() - 1)) / getWidth();
        if (colorHsv[2] != newV) {
            colorHsv[2] = newV;
            if (listener != null) {
                listener.colorSelected(Color.HSVToColor(colorHsv));
            }
            adjustSetColorValuePosition();
            invalidate();
        }
    }

    public interface OnColorSelectedListener {
        void colorSelected(Integer color);
    }
}

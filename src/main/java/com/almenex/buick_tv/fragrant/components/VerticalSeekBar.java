/*
 * Reuses the horizontal AppCompatSeekBar by swapping width and height when measuring and sizing,
 * and by rotating the canvas to draw. Touch handling is replaced by a mapping from the touch's
 * height to progress, so onTouchEvent calls the stored listener's start and stop itself.
 */
package com.almenex.buick_tv.fragrant.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar turned upright: the minimum at the bottom, the maximum at the top.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base lays its track out along its width, so passing the height as the width makes
        // the track run the length of the upright view.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured with swapped specs, so its result is swapped back to give the upright
        // size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the canvas turns a quarter turn counterclockwise, shifting it by the height brings
        // the drawing back into view with its start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running the size step again makes the base recompute where the thumb sits for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                // Example: a content height of 200 with bottom padding 0 and a touch at y 50 gives
                // 150 from the bottom and a share of 0.75, so min 0 and max 100 give progress 75;
                // touches beyond either end clamp to min or max.
                float share = height <= 0 ? 0 : Math.max(0, Math.min(1, fromBottom / height));
                int progress = getMin() + Math.round(share * (getMax() - getMin()));
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgress(progress);
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        // Returning true keeps the rest of the gesture coming here while the bar is enabled, even
        // for actions the switch ignores.
        return true;
    }
}

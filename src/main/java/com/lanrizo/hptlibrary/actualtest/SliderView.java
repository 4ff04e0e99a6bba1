/*
 * Draws a white vertical thumb centred at paddingLeft plus progress times the padded track width.
 * trackWidth is recomputed on every layout change, and setProgress stores the fraction and posts a
 * redraw.
 */
package com.lanrizo.hptlibrary.actualtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrizo.theorytest.R;

public class SliderView extends View {
    private Paint paint;
    private float thumbWidth;
    private float progress;
    /**
     * Stays 0 until the first layout, so until then the thumb sits at the left padding whatever
     * the progress is.
     */
    private int trackWidth;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        thumbWidth = getResources().getDimension(R.dimen.slider_thumb_width);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Unlike the flag and cross views, this runs on every layout change, so the thumb
                // follows size changes.
                trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }
        });
    }


    public void setProgress(float progress) {
        this.progress = progress;
        // The redraw is posted because ProgressUpdater calls this from a background thread, and
        // invalidate must run on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: paddingLeft 10, trackWidth 200 and progress 0.25 give x = 60; with a thumb
        // width of 8, the thumb spans 56 to 64.
        float x = getPaddingLeft() + progress * trackWidth;
        float left = x - thumbWidth / 2;
        float right = x + thumbWidth / 2;
        canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), paint);
    }


}

/*
 * Draws a red stroked circle that moves and resizes along a path of keyframes. setKeyframes must
 * be called before updateCircle, which reads the keyframe list without a null check. updateCircle
 * takes a playback time, finds the two keyframes around it, interpolates position and radius,
 * scales them to the view's pixel size and posts a redraw. onDraw only paints the circle while the
 * time is inside the start and end window.
 */
package com.lanrizo.hptlibrary.auxiliary;

import model.Keyframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RedCircleView extends View {
    private Paint paint;
    private double radius;
    private double circleX;
    private double circleY;
    private boolean ready = false;

    private double startTime;
    private double endTime;
    private List keyframes;
    private boolean visible = false;

    private int designWidth = 960;
    private int designHeight = 540;

    public RedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#fb0007"));

        // Stroke width follows the view height
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int h = getHeight();
                // Stroke width is 1.5% of the current height, so a 540 px tall view gets an 8.1 px
                // stroke.
                paint.setStrokeWidth(h * 0.015f);
            }
        });
    }

    public void setKeyframes(ArrayList keyframes, double startTime, double endTime) {
        this.keyframes = keyframes;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * ms is in milliseconds and is converted to seconds to compare with startTime, endTime and
     * keyframe times.
     */
    public void updateCircle(double ms) {
        double currentTime = ms / 1000.0;
        int width = getWidth();
        int height = getHeight();

        // Before layout the size is zero, so the call returns without changing visibility or
        // redrawing.
        if (width <= 0 || height <= 0) return;

        // The bounds are strict, so at exactly startTime or endTime the circle is hidden.
        if ((currentTime > startTime) && (currentTime < endTime)) {
            Keyframe start = null, end = null;

            // Find the pair of keyframes surrounding the current time
            for (int i = 0; i < keyframes.size() - 1; i++) {
                // Because both comparisons are strict, a time equal to a keyframe's time matches
                // no pair, and the method returns below, keeping the previous circle and skipping
                // the redraw.
                if ((currentTime > ((Keyframe)keyframes.get(i)).time) && (currentTime < ((Keyframe)keyframes.get(i + 1)).time)) {
                    start = (Keyframe)keyframes.get(i);
                    end = (Keyframe)keyframes.get(i + 1);
                    break;
                }
            }

            if (start == null || end == null) return;

            // Linear interpolation between the two keyframes
            double u = (currentTime - start.time) / (end.time - start.time);
            double x = start.x + (end.x - start.x) * u;
            double y = start.y + (end.y - start.y) * u;
            double r = start.radius + (end.radius - start.radius) * u;

            // Keyframe x and y are fractions of the view size, and the radius is a fraction of the
            // width; x 0.5 on a 960 px wide view gives 480 px.
            circleX = x * width;
            circleY = y * height;
            radius = r * width;
            visible = true;

            // Posting queues invalidate on the view's UI thread, so updateCircle itself need not
            // run on that thread.
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        } else {
            visible = false;

            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (visible) {
            canvas.drawCircle((float) circleX, (float) circleY, (float) radius, paint);
        }
    }
}

/*
 * Draws a short pass-mark line across the edge of a circle at the angle matching passPercent, with
 * the labels PASS and mark beside its outer end. The constructor sets up the paints and measures
 * both labels. A layout-change listener computes the line's end points once, from the padded
 * centre and dimension resources, and sets layoutDone, which onDraw waits for before drawing
 * anything. setPassPercent moves the mark only if called before that first layout, while
 * setColorToElements recolours the line and labels and redraws.
 */
package com.lanrizo.theorytest.questions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrizo.theorytest.auxiliary.AppHelpers;

public class PassMarkView extends View {

    private Paint linePaint;
    private TextPaint textPaint;
    private float lineStartX;
    private float lineStartY;
    private float lineEndX;
    private float lineEndY;
    private float passTextWidth;
    private float passTextHeight;
    private float markTextWidth;
    private float markTextHeight;
    /**
     * Pass mark in percent; it is read only during the first layout pass.
     */
    private float passPercent = 85;
    private boolean layoutDone = false;
    private Rect textBounds = new Rect();

    public PassMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        float strokeWidth = getResources().getDimension(2131166001);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(AppHelpers.getThemeColorAttr(getContext(), 2130969167));
        linePaint.setStrokeCap(Paint.Cap.SQUARE);


        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(AppHelpers.getThemeColorAttr(getContext(), 2130969167));
        textPaint.setTextSize(getResources().getDimension(2131166002));
        // textBounds is reused: the PASS width and height are copied out before it is measured
        // again for mark.
        textPaint.getTextBounds("PASS", 0, 4, textBounds);
        passTextWidth = textBounds.width();
        passTextHeight = textBounds.height();

        textPaint.getTextBounds("mark", 0, 4, textBounds);
        markTextWidth = textBounds.width();
        markTextHeight = textBounds.height();


        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
                // Geometry is computed on the first layout only; later size changes keep the first
                // end points.
                if (layoutDone) {
                    return;
                }
                layoutDone = true;

                //Size of the area inside the padding
                int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                float centerX = getPaddingLeft() + innerWidth / 2f;
                float centerY = getPaddingTop() + innerHeight / 2f;

                //Outer size of the circle, half of it is the outer radius
                float externalR = getResources().getDimension(2131166004);
                //Inset of the line start from the outer radius
                float offset = getResources().getDimension(2131166003);
                //Get initial radius from which the line will be drawn outwards
                float radius = externalR / 2 - offset;
                //Angle of the pass percentage on the circle, measured from the top
                float angle = (float) Math.toRadians(passPercent * 360 / 100 - 270);
                // The start point is the centre minus (r cos, r sin). At 0 percent the angle is
                // -270 degrees, giving the top; at 25 percent it is -180 degrees, giving the
                // right, so the mark moves clockwise. The default 85 gives 36 degrees, up and to
                // the left of centre.
                float adjacentStart = (float)(radius * Math.cos(angle));
                float oppositeStart = (float)(radius * Math.sin(angle));

                // Both coordinates are moved by 0.45 of the stroke width, up and to the left,
                // whatever the angle.
                lineStartX = centerX - adjacentStart - (strokeWidth * 0.9f) / 2;
                lineStartY = centerY - oppositeStart - (strokeWidth * 0.9f) / 2;

                //Distance of the line end beyond the outer radius
                float endOvershoot = getResources().getDimension(2131166000);
                // The end uses a radius past the outer radius by endOvershoot, on the same angle,
                // so the line runs from inside the circle's edge to beyond it.
                radius = externalR / 2 + endOvershoot;
                adjacentStart = (float)(radius * Math.cos(angle));
                oppositeStart = (float)(radius * Math.sin(angle));

                lineEndX = centerX - adjacentStart;
                lineEndY = centerY - oppositeStart;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!layoutDone) {
            return;
        }
        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, linePaint);

        // Both labels start 1.2 PASS widths left of the line end. The PASS baseline sits half its
        // height above the end and the mark baseline 0.9 of its height below, so the words stack
        // on either side of it.
        canvas.drawText("PASS", lineEndX - passTextWidth * 1.2f, lineEndY - passTextHeight * 0.5f, textPaint);
        canvas.drawText("mark", lineEndX - passTextWidth * 1.2f, lineEndY + markTextHeight * 0.9f, textPaint);
    }

    /**
     * Replaces the theme colour set in initPaints and redraws.
     */
    public void setColorToElements(int color) {
        linePaint.setColor(color);
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Stores the value without recomputing the geometry or redrawing.
     */
    public void setPassPercent(float percent) {
        passPercent = percent;
    }
}

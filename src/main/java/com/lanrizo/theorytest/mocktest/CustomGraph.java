package com.lanrizo.theorytest.mocktest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;

/**
 * Bar chart of mock test results, oldest first: one bar a test, its height the test's percentage.
 * A dimmed chart (sample data shown before any test) is drawn faintly.
 */
public class CustomGraph extends View {
    private static final int DIMMED_ALPHA = 60;
    private Paint barPaint;
    private int[] chartData = new int[0];
    private boolean dimmed = false;

    public CustomGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(AppHelpers.getThemeColorAttr(context, R.attr.colorPrimary));
    }

    /**
     * Percentages from 0 to 100, oldest test first.
     */
    public void setChartData(int[] percents) {
        chartData = percents;
        invalidate();
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartData.length == 0) {
            return;
        }
        barPaint.setAlpha(dimmed ? DIMMED_ALPHA : 255);
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float chartHeight = bottom - getPaddingTop();
        // Each bar takes two thirds of its slot, the rest is the gap to the next bar.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) chartData.length;
        for (int i = 0; i < chartData.length; i++) {
            int percent = Math.max(0, Math.min(100, chartData[i]));
            float barLeft = left + i * slot + slot / 6;
            canvas.drawRect(barLeft, bottom - chartHeight * percent / 100f, barLeft + slot * 2 / 3, bottom, barPaint);
        }
    }
}

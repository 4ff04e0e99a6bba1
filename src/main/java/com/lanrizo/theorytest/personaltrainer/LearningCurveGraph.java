/*
 * Draws the learning-curve chart as a custom view: the activity supplies the series, peak
 * percentage, elapsed time and a no-results flag through setters, and onDraw renders from those
 * fields. The x axis maps milliseconds since the earliest answer onto the width left of the
 * progress marker, with ticks at one and two thirds labelled as time ago and "Now" at the right
 * end. The y axis runs from 0 up to the peak rounded up to a multiple of 4, with four dashed
 * gridlines. The last point carries a rounded white marker with its percentage. With no results,
 * only the baseline and a 0–100% grid are drawn.
 */
package com.lanrizo.theorytest.personaltrainer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LearningCurveGraph extends View {
    private Paint gridPaint;
    private Paint axisPaint;
    private Paint progressPaint;
    private Paint markerPaint;
    private TextPaint labelPaint;
    private float labelInset;
    private Path path;
    private float labelTextSize;
    private int bottomInset;
    /**
     * Top of the y axis in percent, set in onDraw before toCanvasY is first used.
     */
    private float yAxisMax;
    /**
     * When true, onDraw reads neither pastProgressList nor maxProgress, so they may be unset.
     */
    private boolean noResultsCase = false;
    private Rect textBounds = new Rect();
    private RectF markerRect = new RectF();
    // [passed from Activity]
    private float maxProgress;
    /**
     * Milliseconds from the earliest answer until now, the divisor that maps each point's offset
     * onto the x axis.
     */
    private long nowSinceMinimumDate;
    // [passed from Activity]
    List pastProgressList;

    public LearningCurveGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = (float) maxProgress;
    }

    public void setNoResultsCase(boolean noResultsCase) {
        this.noResultsCase = noResultsCase;
    }

    public void setNowSinceMinimumDate(long nowSinceMinimumDate) {
        this.nowSinceMinimumDate = nowSinceMinimumDate;
    }

    public void setPastProgressList(List<Map.Entry<Long, Double>> pastProgressList) {
        this.pastProgressList = pastProgressList;
    }

    /**
     * Maps a percentage to a canvas y: 0 falls on the padded bottom and yAxisMax on the padded
     * top. getPaddingBottom includes bottomInset, so onDraw sets bottomInset before calling this.
     */
    private float toCanvasY(float y) {
        final float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height - (y / yAxisMax) * height + getPaddingTop();
    }
    private void initPaints() {
        float progressLineThickness = getResources().getDimension(R.dimen.progress_line_thickness);
        labelTextSize = getResources().getDimension(R.dimen.graph_label_text_size);
        float graphLineThickness = getResources().getDimension(R.dimen.graph_line_thickness);
        float dashesSize = getResources().getDimension(R.dimen.graph_dashes_length);
        float spacesSize = getResources().getDimension(R.dimen.graph_spaces_length);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(graphLineThickness);
        gridPaint.setAntiAlias(true);
        gridPaint.setPathEffect(new DashPathEffect(new float[] {dashesSize, spacesSize}, 0));

        labelPaint = new TextPaint();
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setAntiAlias(true);

        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(graphLineThickness);
        axisPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressLineThickness);
        progressPaint.setAntiAlias(true);

        markerPaint = new Paint();
        markerPaint.setColor(Color.WHITE);
        markerPaint.setAntiAlias(true);

        labelInset = getResources().getDimension(R.dimen.graph_label_padding);

        path = new Path();
    }

    /**
     * Reports only the largest nonzero unit, truncated: 90,000,000 ms is one whole day, giving "1d
     * ago", and anything under a minute falls through to seconds.
     */
    public String formatElapsed(long timeElapsed) {
        long secondsDifference = TimeUnit.MILLISECONDS.toSeconds(timeElapsed);
        long minutesDifference = TimeUnit.MILLISECONDS.toMinutes(timeElapsed);
        long hoursDifference = TimeUnit.MILLISECONDS.toHours(timeElapsed);
        long daysDifference = TimeUnit.MILLISECONDS.toDays(timeElapsed);
        if (daysDifference != 0) {
            return String.valueOf(daysDifference) + "d ago";
        } else if (hoursDifference != 0) {
            return String.valueOf(hoursDifference) + "h ago";
        } else if (minutesDifference != 0) {
            return String.valueOf(minutesDifference) + "m ago";
        } else return String.valueOf(secondsDifference) + "s ago";
    }

    /**
     * Takes a percentage, not a fraction: 23.9 gives "23%", 0.56 gives "0.6%", 0.04 gives "0.1%"
     * so small progress never reads as zero, and 0 or less gives "0%".
     */
    public String formatPercent(float percentage) {
        String percentageText;
        if (percentage >= 1.0f) {
            // e.g. 23%
            int integerPart = (int) percentage;
            percentageText = String.valueOf(integerPart) + "%";
        } else if (percentage > 0.0f) {
            if (percentage < 0.1f) {
                percentageText = "0.1%";
            } else {
                // One decimal place; e.g. 0.5%
                percentageText = String.format(Locale.ENGLISH, "%.1f", percentage) + "%";
            }
        } else {
            // zero... should not show 00%
            percentageText = "0%";
        }
        return percentageText;
    }

    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom() + bottomInset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!noResultsCase) {
            setBackgroundResource(R.drawable.background_drawable);
        }
        // Set colours to grid etc.
        int color = AppHelpers.getThemeColorAttr(getContext(), R.attr.selected_option_text_color);
        // An alpha of 153 of 255 dims the grid, axes and labels against the progress line, which
        // uses the same theme color at full opacity.
        color = ColorUtils.setAlphaComponent(color, 153);
        gridPaint.setColor(color);
        axisPaint.setColor(color);
        labelPaint.setColor(color);

        // Set text size (has to be measured in pixels)
        labelPaint.setTextSize(labelTextSize);

        // Vertical measurements
        bottomInset = (int) (getHeight() * 0.0952381f);
        // The two fractions sum to 1, so the zero line sits at height minus bottomInset, the same
        // place as toCanvasY(0) when the view has no bottom padding of its own.
        float graphBottomY = 0.9047619f * getHeight();
        float graphLeft = getPaddingLeft();
        float graphRight = getWidth() - getPaddingRight();

        // Horizontal line representing "0"
        path.rewind();
        path.moveTo(graphLeft, graphBottomY);
        path.lineTo(graphRight, graphBottomY);
        canvas.drawPath(path, axisPaint);
        // Small vertical tick marks for the time labels
        Rect rect = new Rect();
        float progressMarkerWidth = getWidth() * (0.12f);

        float xAxisEnd = 0, xAxisMiddle = 0, xAxisMarker = 0;
        if (!noResultsCase) {
            // The axis stops progressMarkerWidth short of the right edge so the marker, drawn to
            // the right of the last point, stays inside the view; ticks sit at one, two and three
            // thirds of that length.
            xAxisEnd = (getWidth() - progressMarkerWidth) / 3;
            xAxisMiddle = xAxisEnd * 2;
            xAxisMarker =  xAxisEnd * 3;

            float offsetY = 0.014f * graphBottomY;
            canvas.drawLine(xAxisEnd, graphBottomY, xAxisEnd, graphBottomY + offsetY, axisPaint);
            canvas.drawLine(xAxisMiddle, graphBottomY, xAxisMiddle, graphBottomY + offsetY, axisPaint);
            canvas.drawLine(xAxisMarker, graphBottomY, xAxisMarker, graphBottomY + offsetY, axisPaint);
        }

        if (!noResultsCase) {
            // Time labels
            float labelBottomMargin = getHeight() * 0.024f;

            // Milliseconds from the earliest answer until now.
            long now = nowSinceMinimumDate;
            // Tick k of 3 sits at k/3 of the span since the earliest answer, so the first tick is
            // two thirds of the span ago and the second one third.
            long timeElapsed2Days = 2 * (now / 3);
            long timeElapsed1Day = (now / 3);

            // Label for the first tick
            String text = formatElapsed(timeElapsed2Days);
            labelPaint.getTextBounds(text, 0, text.length(), rect);
            // textX centers each label on its tick; textY, taken from the text bounds, lifts the
            // baseline above labelBottomMargin.
            float textX = -rect.width() / 2.0f - rect.left;
            float textY = rect.height() / 2.0f - rect.bottom;
            canvas.drawText(text, xAxisEnd + textX, getHeight() - (textY * 2) - labelBottomMargin, labelPaint);

            // Label for the second tick
            text = formatElapsed(timeElapsed1Day);
            labelPaint.getTextBounds(text, 0, text.length(), rect);
            textX = -rect.width() / 2.0f - rect.left;
            textY = rect.height() / 2.0f - rect.bottom;
            canvas.drawText(text, xAxisMiddle + textX, getHeight() - (textY * 2) - labelBottomMargin, labelPaint);

            // Label for now
            String nowText = "Now";
            labelPaint.getTextBounds(nowText, 0, nowText.length(), rect);
            textX = -rect.width() / 2.0f - rect.left;
            // Reuses textY from the second label, so "Now" shares its baseline.
            canvas.drawText(nowText, xAxisMarker + textX, getHeight() - (textY * 2) - labelBottomMargin, labelPaint);
        }

        // Y axis line parts and value label parts
        // Round the top value up to a multiple of 4
        int graphTopYIntegerHack = 100;
        if (!noResultsCase) {
            // Example: a peak of 13.2 rounds to 14 and then to 16, giving gridlines at 4, 8, 12
            // and 16%; the activity's floor of 1% becomes 4, so the four labels are always whole
            // numbers.
            int graphTopYHack = (int) Math.ceil(maxProgress);
            while ((graphTopYHack % 4) != 0) {
                graphTopYHack++;
            }
            graphTopYIntegerHack = graphTopYHack;
        }
        int labelStep = graphTopYIntegerHack / 4;
        int[] yLabels = new int[]{labelStep, labelStep * 2, labelStep * 3, graphTopYIntegerHack};
        yAxisMax = graphTopYIntegerHack;

        for (int i = 0; i < yLabels.length; i++) {
            float labelY = toCanvasY(yLabels[i]);
            path.rewind();
            path.moveTo(graphLeft, labelY);
            path.lineTo(graphRight, labelY);
            canvas.drawPath(path, gridPaint);

            final String columnText = String.valueOf(yLabels[i]) + "%";
            canvas.drawText(columnText, graphLeft + labelInset, labelY - labelInset, labelPaint);
        }

        if (!noResultsCase) {
            // Progress line
            int color2 = AppHelpers.getThemeColorAttr(getContext(), R.attr.selected_option_text_color);
            progressPaint.setColor(color2);

            path.rewind();
            // The line starts at 0% on the left edge and joins the points in list order, which the
            // activity builds oldest first.
            path.moveTo(graphLeft, toCanvasY(0));

            Map.Entry pair;
            double val;
            for (int i = 0; i < pastProgressList.size(); i++) {
                pair = (Map.Entry) pastProgressList.get(i);
                long timestamp = (Long) pair.getKey();
                val = (Double) pair.getValue() * 100;
                // Scale the time offset onto the x axis (earliest to now)
                float xI = (float) ((double) timestamp / nowSinceMinimumDate) * xAxisMarker;
                float yI = toCanvasY((float) val);
                path.lineTo(xI, yI);
            }

            canvas.drawPath(path, progressPaint);
        }

        // Progress marker label
        float lastProgress = 0;
        float radius = 10f;
        if (!noResultsCase) {
            // The box spans 10% to 90% of the marker width to the right of the latest point and is
            // one third of that width tall, centered on the point's y.
            Map.Entry pair = (Map.Entry) pastProgressList.get(pastProgressList.size() - 1);
            long timestamp = (Long) pair.getKey();
            // Scale the time offset onto the x axis
            float xMarker = (float) ((double) timestamp / nowSinceMinimumDate) * xAxisMarker;
            lastProgress = (float) ((Double) pair.getValue()).doubleValue() * 100.0f;
            float yMarker = toCanvasY(lastProgress);
            markerRect.set(
                progressMarkerWidth * 0.1f + xMarker,
                yMarker - progressMarkerWidth / 6f,
                xMarker + progressMarkerWidth * 0.9f,
                yMarker + progressMarkerWidth / 6f);
            canvas.drawRoundRect(markerRect, radius, radius, markerPaint);
        }

        if (!noResultsCase) {
            // Progress text (inside the label)
            String progressText = formatPercent(lastProgress);

            // The text uses the background color so it reads against the white marker; labelPaint
            // gets its grid color back at the start of the next onDraw.
            int color2 = AppHelpers.getThemeColorAttr(getContext(), R.attr.selected_option_background);
            labelPaint.setColor(color2);
            labelPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
            float progressTextXOffset = -textBounds.width() / 2.0f - textBounds.left;
            float progressTextYOffset = textBounds.height() / 2.0f - textBounds.bottom;
            float progressTextX = progressTextXOffset + markerRect.centerX();
            float progressTextY = progressTextYOffset + markerRect.centerY();
            canvas.drawText(progressText, progressTextX, progressTextY, labelPaint);
        }
    }
}

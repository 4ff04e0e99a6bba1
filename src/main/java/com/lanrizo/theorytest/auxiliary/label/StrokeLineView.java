/*
 * Draws one stroked diagonal line across the top-left corner of a canvas, with its sizes given in
 * dp. The constructor converts the sizes and builds the paint once. onDraw rebuilds the path on
 * every call and draws it only while the flag set through setVisible is true.
 */
package com.lanrizo.theorytest.auxiliary.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.content.ContextCompat;

public class StrokeLineView {
    private Context context;
    private Paint paint;
    private Path path;
    private float startX, startY, endX, endY;
    private int marginPx;
    private int strokePx;
    private boolean visible = true;

    public StrokeLineView(Context context) {
        init(context);
    }

    /**
     * Rounds to the nearest pixel by adding one half before the int cast truncates. For example,
     * 18 dp at density 2.625 gives 47.25 + 0.5 = 47.75, which becomes 47.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + .5f);
    }

    private void init(Context context) {
        this.context = context;
        marginPx = dpToPx(18f);
        strokePx = dpToPx(10f);

        startX = 0;
        // Both ends sit the same distance from the corner, so the line runs at 45 degrees. At
        // density 2, the margin is 36 and the stroke is 20, so startY = 36 + 20 / 2 = 46 and endX
        // = 46.
        startY = marginPx + strokePx / 2;
        endX = startY;
        endY = 0;

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        path = new Path();
        path.reset();

        paint.setColor(ContextCompat.getColor(context,
            2131099703));
        paint.setStrokeWidth(strokePx);
    }

    protected void onDraw(Canvas canvas) {
        if (!visible) return;

        // The path is cleared first so that the segments from earlier draws do not pile up.
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, paint);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

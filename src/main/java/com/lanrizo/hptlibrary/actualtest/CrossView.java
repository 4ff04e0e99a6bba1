/*
 * Draws a red X as two rounded diagonal strokes spanning the view's full height. Nothing is drawn
 * until the first layout callback has set the laidOut flag.
 */
package com.lanrizo.hptlibrary.actualtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrizo.theorytest.R;

public class CrossView extends View {

    private Paint paint;
    private boolean laidOut = false;

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // The stroke width comes from a dimension resource, so it scales with screen density.
        float lineWidth = getResources().getDimension(R.dimen.red_circle_view_line_width);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#a82014"));
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Only the first layout change flips laidOut; later ones return early because the flag
        // never resets.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (laidOut)
                    return;
                laidOut = true;
            }
        });
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Skipping the draw before layout keeps getWidth and getHeight from being read as zero.
        if (!laidOut)
            return;

        float middle = getWidth()/2.0f;
        // The half-length is 40% of the height, so the X spans 80% of the height horizontally
        // around the centre. For example, width 200 and height 100 give middle 100 and halfLength
        // 40, so both lines run from x 60 to 140.
        float halfLength = getHeight()/2.0f*0.8f;

        float startX = middle - halfLength;
        float endX = middle + halfLength;

        // one of the diagonal lines
        canvas.drawLine(startX, 0, endX, getHeight(), paint);

        // the other diagonal line
        canvas.drawLine(startX, getHeight(), endX, 0, paint);
    }
}

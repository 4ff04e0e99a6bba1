/*
 * Draws a translucent dark strip holding a row of white square flag icons, revealed one at a time.
 * On the first layout it makes each flag as tall and wide as the padded height, fits as many as
 * the padded width allows with equal gaps, and stores each flag's centre x. onDraw then draws the
 * first numberOfFlagsToShow of those positions, capped at how many fit. showNextFlag and
 * setNumberOfFlagsToShow change the count and request a redraw.
 */
package com.lanrizo.hptlibrary.actualtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lanrizo.theorytest.R;

public class FlagsView extends View {

    private int backgroundColor;
    private float[] flagPositions;
    /**
     * Ensures the flag layout is computed once, on the first layout change; later size changes
     * keep the original positions.
     */
    private boolean initialized;
    private int numberOfFlagsToShow = 0;
    public VectorDrawableCompat flagDrawable;
    private float flagHeight;
    private float halfFlagHeight;

    public FlagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        initialized = false;

        backgroundColor = Color.parseColor("#67000000");

        flagDrawable = VectorDrawableCompat.create(getResources(),
                R.drawable.baseline_emoji_flags_white_18, null);

        flagDrawable.setTint(Color.WHITE);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!initialized) {
                    initialized = true;
                } else {
                    return;
                }
                int w = getWidth() - getPaddingLeft() - getPaddingRight();
                int h = getHeight() - getPaddingTop() - getPaddingBottom();

                flagHeight = h;
                halfFlagHeight = flagHeight/2.0f;

                flagDrawable.setBounds(0, 0, (int) flagHeight, (int) flagHeight);

                // Example: padded width 100 and height 30 give 3 flags, and the gap is (100 - 90)
                // / 4 = 2.5. A height of 0 gives no flags, which avoids dividing by a zero flag
                // height.
                int flagsNum = h > 0 ? (int) (w/flagHeight) : 0; // because flag dimensions = h x h

                // There are flagsNum + 1 gaps, one before each flag and one after the last, so the
                // row is centred with equal spacing.
                float space = (w-flagsNum*flagHeight) / (flagsNum+1);

                flagPositions = new float[flagsNum];

                float horizontalPos = getPaddingLeft() + space;

                // Each step moves from the gap to the flag's centre, records it, then moves past
                // the second half and the next gap. With the example above, the centres are at
                // paddingLeft plus 17.5, 50 and 82.5.
                for (int i=0; i<flagsNum; i++) {
                    horizontalPos += halfFlagHeight;
                    flagPositions[i] = horizontalPos;
                    horizontalPos += halfFlagHeight;
                    horizontalPos += space;
                }
            }
        });
    }

    public int getNumberOfFlagsToShow() {
        return numberOfFlagsToShow;
    }

    /**
     * Shows one more flag and triggers the necessary redraw.
     */
    public void showNextFlag() {
        numberOfFlagsToShow += 1;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawFlags(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }

    private void drawFlags(Canvas canvas) {
        // Flags are vertically centred half a flag above the bottom padding edge, so they fill the
        // padded height.
        float verticalPos = getHeight() - getPaddingBottom() - halfFlagHeight;
        // Capping at the array length means extra showNextFlag calls never index past the computed
        // positions. A zero or negative count draws nothing.
        int flagsToShow = Math.min(numberOfFlagsToShow, flagPositions.length);
        for (int i=0; i<flagsToShow; i++) {
            float horizontalPos = flagPositions[i];
            // The drawable's bounds start at (0, 0), so the canvas is shifted to the flag's
            // top-left corner and shifted back afterwards. This keeps each flag's offset from
            // adding to the next.
            canvas.translate(horizontalPos-halfFlagHeight, verticalPos-halfFlagHeight);
            flagDrawable.draw(canvas);
            canvas.translate(-(horizontalPos-halfFlagHeight), -(verticalPos-halfFlagHeight));
        }
    }

    /**
     * Any value is accepted here; drawFlags clamps it to the number of positions.
     */
    public void setNumberOfFlagsToShow(int numberOfFlagsToShow) {
        this.numberOfFlagsToShow = numberOfFlagsToShow;
        invalidate();
    }
}

/*
 * Draws the review timeline: a dark background, a grey track inside the padding, the keyframe span
 * as five green bands from light to dark, and red click markers in the top padding strip. Every
 * time from setTimes is placed on x by dividing it by videoLength and scaling it to the padded
 * track width. A touch released over the track sends its position as a fraction to the
 * SliderListener.
 */
package com.lanrizo.hptlibrary.actualtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrizo.theorytest.R;

import java.util.ArrayList;

public class SliderBackView extends View {
    private Paint paint;

    private double videoLength;
    private double hazardStart;
    private double hazardEnd;
    private ArrayList<Integer> markers;

    private int backgroundColor;
    private int trackColor;
    private int progressColor1;
    private int progressColor2;
    private int progressColor3;
    private int progressColor4;
    private int progressColor5;

    private int markerColor;
    private float markerWidth;

    /**
     * May be null, in which case taps are measured but not reported.
     */
    private PlayVideoReviewActivity.SliderListener sliderListener;

    public SliderBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Markers are drawn at 75% of the marker width dimension.
        markerWidth = (float) (getResources().getDimension(R.dimen.marker_width) * 0.75);
        markerColor = Color.parseColor("#fb0007");

        backgroundColor = Color.parseColor("#67000000");
        trackColor = Color.parseColor("#3c3c3c");

        progressColor1 = Color.parseColor("#1ddf05");
        progressColor2 = Color.parseColor("#18ba03");
        progressColor3 = Color.parseColor("#149602");
        progressColor4 = Color.parseColor("#0f7501");
        progressColor5 = Color.parseColor("#0b5601");

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift acts, so a drag seeks once, where it ends. Lifts over the
                // padding are ignored.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    if (x > getPaddingLeft() && x < getWidth() - getPaddingRight()) {
                        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                        float p = x - getPaddingLeft();
                        // Example: paddingLeft 20 and width 240 with paddingRight 20 give a
                        // trackWidth of 200, so x = 70 gives p = 50 and progress 0.25.
                        float progress = p / trackWidth;
                        if (sliderListener != null) {
                            sliderListener.onSeek(progress);
                        }
                    }
                }
                // Returning true for every event consumes the gesture, so the view keeps receiving
                // events through ACTION_UP.
                return true;
            }
        });
    }

    /**
     * videoLength and the hazard bounds must share units; markers arrive in milliseconds and are
     * divided by 1000 when drawn.
     */
    public void setTimes(double videoLength, double hazardStart, double hazardEnd, ArrayList<Integer> markers) {
        this.videoLength = videoLength;
        this.hazardStart = hazardStart;
        this.hazardEnd = hazardEnd;
        this.markers = markers;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        paint.setColor(trackColor);
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);

        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        // Example: videoLength 20, hazard 5 to 10, paddingLeft 10 and trackWidth 200 put the span
        // at x 60 to 110.
        float progressStart = (float) (getPaddingLeft() + (hazardStart / videoLength) * trackWidth);
        float progressEnd = (float) (getPaddingLeft() + (hazardEnd / videoLength) * trackWidth);

        // The span is split into five equal bands, each 10 px in the example, shaded from lightest
        // to darkest.
        float w = (progressEnd - progressStart) / 5.0f;

        paint.setColor(progressColor1);
        canvas.drawRect(progressStart, getPaddingTop(), progressStart + w, getHeight() - getPaddingBottom(), paint);

        paint.setColor(progressColor2);
        canvas.drawRect(progressStart + w, getPaddingTop(), progressStart + 2 * w, getHeight() - getPaddingBottom(), paint);

        paint.setColor(progressColor3);
        canvas.drawRect(progressStart + 2 * w, getPaddingTop(), progressStart + 3 * w, getHeight() - getPaddingBottom(), paint);

        paint.setColor(progressColor4);
        canvas.drawRect(progressStart + 3 * w, getPaddingTop(), progressStart + 4 * w, getHeight() - getPaddingBottom(), paint);

        paint.setColor(progressColor5);
        // The last band ends at progressEnd itself, so float rounding cannot leave a gap.
        canvas.drawRect(progressStart + 4 * w, getPaddingTop(), progressEnd, getHeight() - getPaddingBottom(), paint);

        paint.setColor(markerColor);
        // A null marker list draws no markers.
        if (markers != null) {
            for (Integer marker : markers) {
                double markerTime = marker / 1000.0f;
                // Example: a marker at 7500 ms becomes 7.5, which with the numbers above sits at
                // 10 + 7.5 / 20 * 200 = 85.
                float markerPos = (float) (getPaddingLeft() + (markerTime / videoLength) * trackWidth);
                // Markers fill the lower half of the top padding, from paddingTop / 2 (integer
                // division, so 5 gives 2) down to the track's top edge.
                float rectTop = getPaddingTop()/2;
                canvas.drawRect(markerPos - markerWidth/2, rectTop, markerPos + markerWidth/2, getPaddingTop(), paint);
            }
        }
    }


    public void setSliderListener(PlayVideoReviewActivity.SliderListener sliderListener) {
        this.sliderListener = sliderListener;
    }
}

package com.lanrizo.theorytest.auxiliary.label;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a flag label: a diagonal stroke across its top-left corner, drawn over the
 * children while the label is visible.
 */
public class LabeledLinearLayout extends LinearLayout {

    private StrokeLineView label;

    public LabeledLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public LabeledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        label = new StrokeLineView(context);
        label.setVisible(false);
        setWillNotDraw(false);
    }

    public void setLabelVisible(boolean visible) {
        label.setVisible(visible);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        label.onDraw(canvas);
    }
}

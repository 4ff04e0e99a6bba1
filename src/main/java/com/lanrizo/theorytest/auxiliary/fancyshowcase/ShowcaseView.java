package com.lanrizo.theorytest.auxiliary.fancyshowcase;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tutorial step laid over the activity's content: everything is dimmed except a hole around the
 * target view, and a content layout (text and buttons) is shown beside it. A touch hides it when
 * dismissOnTouch is set; a touch inside the hole also reaches the view below unless touches are
 * blocked.
 */
public class ShowcaseView extends FrameLayout {
    private final Activity activity;
    private final float density;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF focus = new RectF();
    private final RectF hole = new RectF();
    private View target;
    private int layoutId;
    private ShowcaseListener listener;
    private ShowcaseCallback callback;
    private ShowcaseShape shape = ShowcaseShape.ROUNDED_RECTANGLE;
    private boolean dismissOnTouch = true;
    private boolean blockTouches;
    private int gravity = Gravity.NO_GRAVITY;
    private boolean fullWidth;
    private int yOffset;
    private float cornerRadius;
    private boolean animated = true;
    private ValueAnimator pulse;
    private float pulseFraction;
    private View content;
    private String id;
    /** The sequence this showcase belongs to, told when it is hidden. */
    ShowcaseSequence sequence;

    private ShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        density = activity.getResources().getDisplayMetrics().density;
        cornerRadius = 4 * density;
        dimPaint.setColor(0xC0000000);
        setWillNotDraw(false);
    }

    public void setDismissListener(ShowcaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Lays the showcase over the activity's window, inflating its content the first time.
     */
    public void show() {
        if (getParent() != null) {
            return;
        }
        if (content == null && layoutId != 0) {
            id = getResources().getResourceEntryName(layoutId);
            content = LayoutInflater.from(activity).inflate(layoutId, this, false);
            addView(content, new LayoutParams(fullWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            if (listener != null) {
                listener.onViewInflated(this, content);
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the showcase and reports it dismissed; a sequence then shows its next step.
     */
    public void hide() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (callback != null) {
            callback.onDismissed(id);
        }
        if (sequence != null) {
            sequence.onHidden(this);
        }
    }

    void skip() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (callback != null) {
            callback.onSkipped(id);
        }
    }

    private void updateFocus() {
        focus.setEmpty();
        if (target == null || !target.isShown()) {
            return;
        }
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        float left = targetLocation[0] - ownLocation[0];
        float top = targetLocation[1] - ownLocation[1];
        focus.set(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content == null) {
            return;
        }
        updateFocus();
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int margin = (int) (16 * density);
        Rect frame = new Rect();
        if (gravity != Gravity.NO_GRAVITY) {
            Gravity.apply(gravity, width, height, new Rect(0, 0, getWidth(), getHeight()), frame);
        } else {
            int x = (getWidth() - width) / 2;
            int y;
            if (focus.isEmpty()) {
                y = (getHeight() - height) / 2;
            } else if (focus.centerY() <= getHeight() / 2f) {
                y = (int) focus.bottom + margin;
            } else {
                y = (int) focus.top - margin - height;
            }
            y = Math.max(0, Math.min(y, getHeight() - height));
            frame.set(x, y, x + width, y + height);
        }
        frame.offset(0, (int) (yOffset * density));
        content.layout(frame.left, frame.top, frame.right, frame.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateFocus();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!focus.isEmpty()) {
            float grow = (4 + 6 * pulseFraction) * density;
            if (shape == ShowcaseShape.CIRCLE) {
                float radius = (float) Math.hypot(focus.width(), focus.height()) / 2 + grow;
                path.addCircle(focus.centerX(), focus.centerY(), radius, Path.Direction.CW);
            } else {
                hole.set(focus);
                hole.inset(-grow, -grow);
                path.addRoundRect(hole, cornerRadius, cornerRadius, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, dimPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inFocus = focus.contains(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dismissOnTouch) {
            hide();
        }
        return blockTouches || !inFocus;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animated) {
            pulse = ValueAnimator.ofFloat(0f, 1f);
            pulse.setDuration(1000);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pulseFraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            pulse.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Builds a showcase for an activity; each setter returns the builder.
     */
    public static class Builder {
        private final ShowcaseView showcase;

        public Builder(Activity activity) {
            showcase = new ShowcaseView(activity);
        }

        /** The view to leave clear; without one the content is centred on a plain dimmed screen. */
        public Builder setTarget(View target) {
            showcase.target = target;
            return this;
        }

        /** The layout shown beside the target; the listener gets it once inflated. */
        public Builder setContent(int layoutId, ShowcaseListener listener) {
            showcase.layoutId = layoutId;
            showcase.listener = listener;
            return this;
        }

        public Builder setShape(ShowcaseShape shape) {
            showcase.shape = shape;
            return this;
        }

        public Builder setCallback(ShowcaseCallback callback) {
            showcase.callback = callback;
            return this;
        }

        /** Whether any touch hides the showcase (the default). */
        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcase.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /** Whether touches inside the hole are kept from the views below (by default they pass). */
        public Builder setBlockTouches(boolean blockTouches) {
            showcase.blockTouches = blockTouches;
            return this;
        }

        /** Places the content in the screen by this gravity instead of next to the target. */
        public Builder setGravity(int gravity) {
            showcase.gravity = gravity;
            return this;
        }

        /** Makes the content as wide as the screen. */
        public Builder setFullWidth() {
            showcase.fullWidth = true;
            return this;
        }

        /** Moves the content down by this many dp. */
        public Builder setYOffset(int yOffset) {
            showcase.yOffset = yOffset;
            return this;
        }

        /** Rounds the corners of a rectangular hole more. */
        public Builder roundedCorners() {
            showcase.cornerRadius = 16 * showcase.density;
            return this;
        }

        /** Stops the hole's pulsing. */
        public Builder disableFocusAnimation() {
            showcase.animated = false;
            return this;
        }

        public ShowcaseView build() {
            return showcase;
        }
    }
}

package practiceitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;

/**
 * A filled circle in the theme's primary colour, centred in the view, whose radius can grow up to
 * half the view's smaller side: the mark of a complete topic.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(AppHelpers.getThemeColorAttr(context, R.attr.colorPrimary));
    }

    /**
     * Half the smaller side; before the first layout, the size the layout gives the view.
     */
    public int getMaxRadius() {
        int width = getWidth() > 0 ? getWidth() : getLayoutParams().width;
        int height = getHeight() > 0 ? getHeight() : getLayoutParams().height;
        return Math.max(0, Math.min(width, height) / 2);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(radius, getMaxRadius()), paint);
    }
}

package app.imaging;

import android.view.View;

public abstract class ViewSizeResolverKt {
    /**
     * Each call builds a new RealViewSizeResolver with subtractPadding exactly as given.
     */
    public static final ViewSizeResolver createViewSizeResolver(View view, boolean subtractPadding) {
        return new RealViewSizeResolver(view, subtractPadding);
    }

    // Default-argument bridge: bit 2 of the mask means subtractPadding was not given.
    public static ViewSizeResolver createViewSizeResolver(View view, boolean subtractPadding, int mask, Object o) {
        // Only bit 2 is read; other mask bits and o are ignored, so an omitted flag becomes true.
        if ((mask & 2) != 0) {
            subtractPadding = true;
        }
        return createViewSizeResolver(view, subtractPadding);
    }
}

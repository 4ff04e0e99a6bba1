package app.bitmaps;

import android.graphics.Bitmap;

public abstract class BitmapConfigs {
    /**
     * The bitmap's config, or ARGB_8888 when it has none (such as a hardware-backed bitmap read
     * back without one).
     */
    public static Bitmap.Config configOf(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return config != null ? config : Bitmap.Config.ARGB_8888;
    }
}

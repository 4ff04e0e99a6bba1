/*
 * Crops a bitmap to a centred circle inside a square output whose side is the shorter source
 * dimension. It draws a circle, then draws the source over it with SRC_IN, so only pixels inside
 * the circle keep source colour. Every instance is equal, shares one hash code and uses the class
 * name as its key, so all instances act as one transform.
 */
package app.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.bitmaps.BitmapConfigs;
import app.imaging.Size;

import kotlin.coroutines.Continuation;

public final class CircleCrop implements BitmapTransformation {
    private final String key = CircleCrop.class.getName();

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public Object transform(Bitmap bitmap, Size size, Continuation completion) {
        // The anti-alias and bitmap-filter flags give smooth circle edges
        // and smooth bitmap sampling.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // For a 300 by 200 source, side is 200 and radius is 100.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float radius = side / 2f;
        // The output uses the config that BitmapConfigs.configOf picks for the source.
        Bitmap output = Bitmap.createBitmap(side, side, BitmapConfigs.configOf(bitmap));

        Canvas canvas = new Canvas(output);
        // The circle's colour does not matter; it only marks the area that SRC_IN keeps.
        canvas.drawCircle(radius, radius, radius, paint);
        // Only pixels inside the drawn circle keep the source bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Centring offsets: 300 by 200 gives left = 100 - 150 = -50 and top = 100 - 100 = 0, so 50
        // pixels are cut from each side.
        float left = radius - bitmap.getWidth() / 2f;
        float top = radius - bitmap.getHeight() / 2f;

        canvas.drawBitmap(bitmap, left, top, paint);

        return output;
    }

    @Override
    public boolean equals(Object obj) {
        // No state, so any CircleCrop equals any other, matching the class-based hashCode.
        return obj instanceof CircleCrop;
    }

    @Override
    public int hashCode() {
        return CircleCrop.class.hashCode();
    }
}

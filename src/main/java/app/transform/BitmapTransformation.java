package app.transform;

import android.graphics.Bitmap;

import app.async.Completion;
import app.imaging.Size;

public interface BitmapTransformation {
    String getKey();

    /**
     * Returns Object; CircleCrop returns the resulting Bitmap.
     */
    Object transform(Bitmap bitmap, Size size, Completion completion);
}

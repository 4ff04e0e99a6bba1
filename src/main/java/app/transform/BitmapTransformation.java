/*
 * Bitmap transformation contract: getKey identifies the transform, and transform receives the
 * bitmap, a target Size and a Kotlin Continuation, following the suspend calling convention, with
 * its result returned as Object.
 */
package app.transform;

import android.graphics.Bitmap;

import app.imaging.Size;

import kotlin.coroutines.Continuation;

public interface BitmapTransformation {
    String getKey();

    Object transform(Bitmap bitmap, Size size, Continuation completion);
}

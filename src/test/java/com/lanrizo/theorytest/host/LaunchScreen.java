/*
 * Renders one activity under Robolectric and writes its window to a PNG. AppHost passes the
 * activity class, output path and resource qualifiers in as system properties. launch() reads
 * them, falling back to the package's launcher activity and a default phone configuration. It then
 * drives the activity to resumed, drains the main looper, draws the decor view into a bitmap and
 * writes it. Last, it takes the activity down.
 */
package com.lanrizo.theorytest.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (surefire's default includes skip it): AppHost runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
  @Test
  public void launch() throws Exception {
    // Set before the context and activity are created, so the activity inflates its resources for
    // this size and density.
    String q = System.getProperty("app.qualifiers", "w411dp-h891dp-port-xxhdpi");
    RuntimeEnvironment.setQualifiers(q);
    Context ctx = ApplicationProvider.getApplicationContext();
    Intent intent;
    String cls = System.getProperty("app.activity");
    if (cls == null) {
      intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
      cls = intent.getComponent().getClassName();
    } else {
      intent = new Intent().setClassName(ctx, cls);
    }
    @SuppressWarnings("unchecked")
    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
    ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup();
    // Runs pending main-thread work, such as layout, so the decor view has its final size before
    // drawing. Bitmap.createBitmap throws on a zero width or height.
    shadowOf(Looper.getMainLooper()).idle();
    View root = ac.get().getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File(System.getProperty("app.out", "target/screen.png")).getAbsoluteFile();
    out.getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("launched " + cls + " [" + q + "] -> " + out + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    ac.pause().stop().destroy();
  }
}

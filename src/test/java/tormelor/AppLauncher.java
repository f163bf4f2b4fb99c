/*
 * Starts the app on the JVM under Robolectric, using native graphics. The launcher activity is
 * found through the package manager and built from its class name. The main looper is left to run
 * its pending work, and then the window's views are walked depth first. Each view prints one
 * indented line with its class, its resource id name, its place in its parent, its size and its
 * text.
 */
package tormelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: "runs" the app on the JVM. Starts the launcher activity from the manifest,
 * prints the view tree, writes target/screenshot.png.
 * The room-server setting is pointed at this machine first.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    ShadowLog.stream = System.out; // logcat -> stdout
    Context context = RuntimeEnvironment.getApplication();
    context.getSharedPreferences(engine.AppConfig.PREFS, Context.MODE_PRIVATE).edit()
        .putString("server", "127.0.0.1").commit();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest");
    // Prints the launch target and the app's SDK levels, label and source path, so the run shows
    // which build was started.
    System.out.println("Launching " + intent.getComponent().flattenToShortString()
        + " targetSdk=" + context.getApplicationInfo().targetSdkVersion
        + " minSdk=" + context.getApplicationInfo().minSdkVersion
        + " label=" + context.getApplicationInfo().loadLabel(context.getPackageManager())
        + " sourceDir=" + context.getApplicationInfo().sourceDir);
    // The cast is unchecked because the class name comes from the intent as a string.
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    // Runs whatever is queued on the main thread, so layout has happened and the views have their
    // sizes before they are printed.
    shadowOf(Looper.getMainLooper()).idle();

    View root = activity.getWindow().getDecorView();
    dump(root, 0);

    // The bitmap takes the root's laid-out size; if either side is 0, createBitmap throws.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File("target/screenshot.png");
    try (FileOutputStream fos = new FileOutputStream(out)) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
  }

  private static void dump(View v, int depth) {
    StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      // Ids that are not resources have no entry name. For those the name is left out and the walk
      // goes on.
      try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
    }
    sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
    if (v.getVisibility() != View.VISIBLE) sb.append(" (not visible)");
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
    }
  }
}

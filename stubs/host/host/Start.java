// Stand-in for the Android device that hosts the app: starts the replacement backend, points the app at it, launches
// the manifest's launcher activity through Robolectric, optionally taps the views named in -Dclicks (ids, comma
// separated), and writes what the screen shows to target/start/ (screen.txt with the visible texts, screen.png), and each
// screen passed on the way (e.g. the splash) as screen-<n>-<activity>.txt/.png.
// The app's shared preferences are kept in target/start/prefs between runs, as a device keeps them.
// Run: mvn -q test -Dtest=host.Start [-Dclicks=d_ok]
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {
    static final File OUT = new File("target/start");

    /** Starts the backend and sets the app's settings to it; used by the tests too. */
    public static backend.Server backend() {
        backend.Server server = backend.Server.start(0);
        point(server);
        return server;
    }

    /** Points the app's settings at this backend (they are JVM-wide; each Robolectric sandbox has its own backend). */
    public static void point(backend.Server server) {
        System.setProperty("zhibojian.api.url", server.baseUrl() + "/oops/index.php?s=");
        System.setProperty("zhibojian.oss.endpoint", server.baseUrl());
        System.setProperty("zhibojian.oss.imgurl", server.baseUrl() + "/");
    }

    /** Lets the main looper and the backend's answers run for a while. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** The window on top: the latest showing dialog, else the foreground activity's. */
    public static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    /** The activity the app shows now: follows the activities started, the app's clock running meanwhile (a splash's wait). */
    public static Activity current(Activity first) {
        return current(first, a -> { });
    }

    /** The same, handing each screen passed on the way to seen. */
    static Activity current(Activity first, java.util.function.Consumer<Activity> seen) {
        Activity shown = first;
        for (Intent next; (next = started(shown)) != null; ) {
            seen.accept(shown);
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("[start] " + shown.getClass().getSimpleName() + " -> " + c.getSimpleName());
                shown = Robolectric.buildActivity(c, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return shown;
    }

    /** The activity this one starts within 5 s of the app's clock, or null. */
    static Intent started(Activity a) {
        Intent next = null;
        for (int i = 0; i < 50 && (next = Shadows.shadowOf(a).getNextStartedActivity()) == null; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return next;
    }

    public static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Writes what the activity shows to target/start/<name>.txt (its class, then its visible texts) and <name>.png. */
    static List<String> write(Activity activity, String name) {
        View root = top(activity), page = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        OUT.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(page.getWidth(), 1), Math.max(page.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        page.draw(canvas);
        if (root != page) {
            canvas.drawColor(0x66000000);
            canvas.translate((page.getWidth() - root.getWidth()) / 2f, (page.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        try (FileOutputStream png = new FileOutputStream(new File(OUT, name + ".png"))) {
            Files.write(new File(OUT, name + ".txt").toPath(), (activity.getClass().getName() + "\n" + String.join("\n", shown) + "\n").getBytes("UTF-8"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return shown;
    }

    @Test
    public void start() throws Exception {
        backend.Server server = backend();
        Context app = RuntimeEnvironment.getApplication();
        File prefs = new File(app.getDataDir(), "shared_prefs"), kept = new File(OUT, "prefs");
        prefs.mkdirs();
        kept.mkdirs();
        for (File f : OUT.listFiles((d, name) -> name.startsWith("screen"))) f.delete();
        for (File f : kept.listFiles()) Files.copy(f.toPath(), new File(prefs, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle(500);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            top(activity).findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
            idle(500);
        }
        int[] n = {0};
        activity = current(activity, a -> write(a, "screen-" + n[0]++ + "-" + a.getClass().getSimpleName()));
        idle(1000);
        List<String> shown = write(activity, "screen");
        for (File f : prefs.listFiles()) Files.copy(f.toPath(), new File(kept, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("[start] " + activity.getClass().getName() + ": " + shown);
        server.stop();
    }
}

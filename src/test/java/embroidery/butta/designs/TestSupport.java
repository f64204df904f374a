package embroidery.butta.designs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;

/** Shared test steps: the stand-in server, waiting on the main looper, following started screens. */
final class TestSupport {
    private TestSupport() {
    }

    static StandInServer server() throws Exception {
        // Paths are relative to the working directory, so tests run from the project root. The
        // first call binds ports 80 and 443; later calls get that server whatever folders they
        // pass.
        return StandInServer.start(new File("stubs/data"), new File("target/stubs"));
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (background work posts
     * its results there).
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit of 20 seconds. Each round moves the looper clock 50 ms, then sleeps 20
        // ms so other threads can post.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * Lays the public folders (Downloads) under the external storage root, as on a device, so
     * that the FileProvider's external-path root holds them; its roots cached by an earlier test
     * (under that test's folders) are dropped.
     */
    static void storageAsOnADevice() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reads FileProvider's private static field by name; if the field is absent this throws
        // NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the launcher activity that the manifest declares, as Android does on a tap of the icon. */
    static StartActivity home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and launch
        // then fails.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Draws the view (a DSTViewer renders only when drawn) onto a bitmap of its size. */
    static void draw(View view) {
        // The view must be laid out first: a zero width or height makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Starts the activity named by the intent, as Android would, through its whole setup. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The next activity that the given one started, launched as Android would. */
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        return launch(next);
    }
}

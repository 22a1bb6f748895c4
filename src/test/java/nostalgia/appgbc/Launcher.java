package nostalgia.appgbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import confighost.ConfigHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, under Robolectric: not a test, it asserts nothing. Run with
 * {@code mvn -q test -Dtest=Launcher}; it prints the app's log lines and the activity it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // Routes android.util.Log to standard output; this is how the app's log lines reach the
        // console.
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Binds loopback port 8765 before the splash asks it; the finally block frees the port so
        // the next run can bind it again.
        ConfigHost host = new ConfigHost(ConfigHost.CONFIG);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
            ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
            // Waits for Volley to hand the config host's answer to the main looper.
            for (int i = 0; i < 50 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(100);
            }
            // 4111 ms of looper time runs past the splash's delay, which SplashTest places between
            // 4000 and 4200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4111));
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Log.i("Launcher", "config host asked " + host.requests() + " time(s); splash finishing: " + splash.get().isFinishing());
            Log.i("Launcher", "ended on " + main.getClass().getSimpleName());
        } finally {
            host.stop();
        }
    }
}

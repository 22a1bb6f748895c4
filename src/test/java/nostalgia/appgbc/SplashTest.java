/*
 * Robolectric tests that start the splash or the scan screen against a loopback ConfigHost, run
 * the main looper until its answer arrives, then check the static key and ad id fields, the
 * default shared preferences and the next screen started. Each test builds its host through
 * startAsked before the screen starts, because the screen sends its request during setup. The
 * teardown stops that host so the fixed port is free for the next test.
 */
package nostalgia.appgbc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import confighost.ConfigHost;
import litegbaemulator.firegba.redgba.freegbaemulator.R;
import nostalgia.framework.base.EmulatorHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and splash, remote config, ScanActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private ConfigHost host;

    @After
    public void stopHost() {
        // The field stays null when ConfigHost's constructor threw, so nothing is bound.
        if (host != null) {
            host.stop();
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private String resource(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the screen and runs the main looper until the config host has answered. */
    private <T extends Activity> T startAsked(Class<T> screen, String config) throws Exception {
        host = new ConfigHost(config);
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Volley hands the answer to the main looper.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // Waits at most 100 × 50 ms = 5 s, and only while the looper has nothing queued, that
            // is, until the answer is posted.
            Thread.sleep(50);
        }
        // Running the queue delivers the answer, which writes the statics and preferences the
        // tests assert on.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request: the screen asks the host once per start.
        assertEquals(1, host.requests());
        return activity;
    }

    @Test
    public void splashReadsKeyAndIdsThenOpensMainActivity() throws Exception {
        assertEquals(GbcEmulatorSingleton.class, EmulatorHolder.getEmulatorClass());
        SplashScreenActivity splash = startAsked(SplashScreenActivity.class, ConfigHost.CONFIG);
        assertEquals(splash.getPackageName(), SplashScreenActivity.deviceKey);
        assertEquals(resource(R.string.interID), SplashScreenActivity.bannerJson);
        assertEquals(resource(R.string.bannerID), SplashScreenActivity.interstitialJson);

        // The next screen starts between 4000 and 4200 ms: nothing by 4000, MainActivity after 200
        // more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedIdsTakeOverOnTheNextStart() throws Exception {
        startAsked(SplashScreenActivity.class, ConfigHost.CONFIG);
        assertEquals("ca-app-pub-0000000000000000/0000000011", prefs().getString("BannerJson", null));
        assertEquals("ca-app-pub-0000000000000000/0000000012", prefs().getString("InterstitialJson", null));
        assertTrue(prefs().getBoolean("ResOK", false));

        // Built with no looper run: the statics already hold the stored ids after setup.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals("ca-app-pub-0000000000000000/0000000011", SplashScreenActivity.bannerJson);
        assertEquals("ca-app-pub-0000000000000000/0000000012", SplashScreenActivity.interstitialJson);
    }

    @Test
    public void answerWithoutAnIdStoresNothing() throws Exception {
        startAsked(SplashScreenActivity.class, "{\"employees\":[{\"B\":\"banner-only\"}]}");
        assertFalse(prefs().contains("BannerJson"));
        assertFalse(prefs().getBoolean("ResOK", false));
    }

    @Test
    public void scanReadsTheAssetAsksTheHostAndOpensGameActivity() throws Exception {
        ScanActivity scan = startAsked(ScanActivity.class, ConfigHost.CONFIG);
        assertEquals(scan.getPackageName(), ScanActivity.decodedDeviceKey);
        assertEquals(resource(R.string.interID), ScanActivity.bannerJson);
        assertTrue(prefs().getBoolean("ResOK", false));

        // The scan screen opens GameActivity once 3869 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3869));
        assertEquals(GameActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }
}

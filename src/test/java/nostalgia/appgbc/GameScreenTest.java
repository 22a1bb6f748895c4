/*
 * Robolectric tests of the two ad screens that follow the main screen: GameActivity opens the
 * gallery and SecondActivity returns to MainActivity, each after a delay behind a progress bar.
 * The launch helper clicks twice and steps the main looper past the delay; the link helper checks
 * the privacy and support menu items. Other tests check that ad requests follow consent, that
 * leaving any of four screens drops its pending launch, and that the ad screens throw when the
 * stored package key differs. Consent is reset to unknown before each test.
 */
package nostalgia.appgbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen and SecondActivity, the package check of the ad screens, and the timed launches
 * that leaving a screen drops.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Before
    public void start() {
        Screens.splash();
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    private static <T extends Activity> T setup(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Idling runs the posted work, such as ad loads, before the test inspects it.
        Screens.idle();
        return activity;
    }

    /**
     * Clicks the launch button twice and returns the screen started just before and just after the
     * delay; the second tap starts nothing more.
     */
    private static Intent[] launch(Activity activity) {
        View progress = activity.findViewById(R.id.myProgressBar);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        activity.findViewById(R.id.launchEmulatorButton).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        activity.findViewById(R.id.launchEmulatorButton).performClick();
        // The first tap showed the loaded interstitial, so it is no longer loaded.
        assertFalse("the interstitial was shown", Screens.interstitial(activity).isLoaded());
        // At 4400 ms nothing has started yet; 200 ms more passes the delay, hides the bar and
        // starts one screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        Intent early = shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        Intent[] started = {early, shadowOf(activity).getNextStartedActivity()};
        // The second tap must not have queued a second launch.
        assertNull("one launch for two taps", shadowOf(activity).getNextStartedActivity());
        return started;
    }

    /** Checks the privacy and support items: each opens its link. */
    private static void assertLinks(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Privacy opens a fixed page, and support opens the store listing built from the app's
        // package name.
        shadow.clickMenuItem(R.id.privacy_policy);
        assertEquals("http://127.0.0.1:8765/privacy.html", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.support_team);
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play_img.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void gameScreenLoadsAdsByConsentAndLaunchesTheGallery() {
        MainActivity.personalizedAds = false;
        GameActivity game = setup(GameActivity.class);
        // With personalizedAds false, both requests carry npa set to 1 and the interstitial uses
        // the unit id kept by the splash screen; with it true, the banner request has no npa.
        assertEquals("1", Screens.npa(Screens.banner(game).getRequest()));
        assertEquals("1", Screens.npa(Screens.interstitial(game).getRequest()));
        assertEquals(SplashScreenActivity.interstitialJson, Screens.interstitial(game).getAdUnitId());

        Intent[] started = launch(game);
        // Nothing started before the delay; after it, the gallery.
        assertNull(started[0]);
        assertEquals(GbcGalleryActivity.class.getName(), started[1].getComponent().getClassName());

        MainActivity.personalizedAds = true;
        assertNull(Screens.npa(Screens.banner(setup(GameActivity.class)).getRequest()));
    }

    @Test
    public void gameMenuHasPrivacyAndSupport() {
        GameActivity game = setup(GameActivity.class);
        RoboMenu menu = new RoboMenu(game);
        game.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        // The game screen's menu holds only the two link items and no settings.
        assertNull(menu.findItem(R.id.settings));
        assertLinks(game);
    }

    @Test
    public void secondScreenLoadsAdsByConsentAndLaunchesMainActivity() {
        // SecondActivity reads consent itself and sets its own static flag, here false for
        // non-personalized.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        SecondActivity second = setup(SecondActivity.class);
        assertEquals("1", Screens.npa(Screens.banner(second).getRequest()));
        assertEquals("1", Screens.npa(Screens.interstitial(second).getRequest()));
        assertFalse(SecondActivity.personalizedAds);

        Intent[] started = launch(second);
        assertNull(started[0]);
        assertEquals(MainActivity.class.getName(), started[1].getComponent().getClassName());

        assertLinks(second);
        shadowOf(second).clickMenuItem(R.id.settings);
        // Settings only shows a toast here instead of the consent form.
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAScreenDropsItsWaitingLaunch() {
        for (Class<? extends Activity> screen : Arrays.asList(GameActivity.class, SecondActivity.class,
                SplashScreenActivity.class, ScanActivity.class)) {
            ActivityController<? extends Activity> left = Robolectric.buildActivity(screen).setup();
            View launch = left.get().findViewById(R.id.launchEmulatorButton);
            // Not every screen has a launch button; those without one are still torn down and
            // checked the same way.
            if (launch != null) {
                launch.performClick();
            }
            left.pause().stop().destroy();
            // 5000 ms covers the launch delay seen above, so any launch still waiting would have
            // fired.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertNull(screen.getSimpleName(), shadowOf(left.get()).getNextStartedActivity());
        }
    }

    @Test
    public void adScreensCrashUnderAnotherPackage() {
        // With deviceKey not matching the app's package, creating any of the three ad screens
        // throws NullPointerException.
        SplashScreenActivity.deviceKey = "other.package";
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(MainActivity.class).create());
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(GameActivity.class).create());
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(SecondActivity.class).create());
    }
}

package nostalgia.appgbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the splash's start, and the ads a screen loaded. */
final class Screens {
    private Screens() {
    }

    /**
     * Runs the splash, which sets the package key and the ad ids the screens read, and forgets the
     * MainActivity it starts.
     */
    static void splash() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // 4111 ms passes the splash's delay to MainActivity, which SplashTest places between 4000
        // and 4200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4111));
        // Started activities are recorded for the whole application; without this, a test's
        // getNextStartedActivity would first return the splash's MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Clicks the dialog's button and runs what that posts to the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The banner of the last ad layer the screen added over its content. */
    static AdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the last child of the content view is a layout whose first child is the AdView;
        // otherwise a ClassCastException.
        return (AdView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    static InterstitialAd interstitial(Activity activity) {
        // Reads the private field by name, so renaming it in the screen breaks these tests.
        return ReflectionHelpers.getField(activity, "interstitialAd");
    }

    /** The request's "npa" extra, null when it has none. */
    static String npa(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }
}

/*
 * Robolectric tests of MainActivity: accept makes the save, state and roms folders and copies the
 * ROMs before starting GameActivity. Other tests cover the ad requests picked by consent status
 * and EEA membership, the storage permission dialog, the error for unavailable storage and the
 * menu. Before each test storage is mounted, write permission granted, consent set to unknown
 * outside the EEA and the static personalizedAds flag cleared, so each test changes only what it
 * checks. The consent object is the library's shared instance, so a status set mid-test holds for
 * every screen built after it.
 */
package nostalgia.appgbc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its menu, and FightingActivity's hand-off. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The shared instance MainActivity reads when it is built, so setting a status here decides
     * its ads.
     */
    private final ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void start() {
        Screens.splash();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        consent.setInEea(false);
        // The flag is static, so it is reset before each test.
        MainActivity.personalizedAds = false;
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the posted ad loads and dialogs run before the test looks at them.
        Screens.idle();
        return main;
    }

    @Test
    public void acceptMakesTheFoldersCopiesTheRomsAndStartsTheGame() {
        MainActivity main = main();
        // The interstitial is loaded after idling, and accept shows it.
        assertTrue(Screens.interstitial(main).isLoaded());
        main.findViewById(R.id.i_accept_button).performClick();

        File storage = Environment.getExternalStorageDirectory();
        // Ten ROM files land in the roms folder and the save and state folders exist; smb.gbc must
        // not be empty.
        assertEquals(10, new File(storage, main.getString(R.string.path_roms)).list().length);
        assertTrue(new File(storage, main.getString(R.string.path_saves)).isDirectory());
        assertTrue(new File(storage, main.getString(R.string.path_states)).isDirectory());
        assertTrue(new File(storage, main.getString(R.string.path_roms) + "/smb.gbc").length() > 0);
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse("the interstitial was shown", Screens.interstitial(main).isLoaded());
    }

    @Test
    public void consentStatusPicksTheAds() {
        // Unknown consent outside the EEA counts as personalized: neither request has npa, and the
        // static flag is set true.
        MainActivity unknown = main();
        assertNull(Screens.npa(Screens.banner(unknown).getRequest()));
        assertNull(Screens.npa(Screens.interstitial(unknown).getRequest()));
        assertTrue(MainActivity.personalizedAds);

        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        MainActivity nonPersonalized = main();
        // Non-personalized consent puts npa 1 on both requests, and both use the unit ids kept by
        // the splash screen.
        assertEquals("1", Screens.npa(Screens.banner(nonPersonalized).getRequest()));
        assertEquals("1", Screens.npa(Screens.interstitial(nonPersonalized).getRequest()));
        assertEquals(SplashScreenActivity.bannerJson, Screens.banner(nonPersonalized).getAdUnitId());
        assertEquals(SplashScreenActivity.interstitialJson, Screens.interstitial(nonPersonalized).getAdUnitId());

        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        assertNull(Screens.npa(Screens.banner(main()).getRequest()));
    }

    @Test
    public void unknownInTheEeaOpensTheFormWhoseChoiceLoadsTheAds() {
        consent.setInEea(true);
        MainActivity main = main();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Declining in the consent form picks non-personalized ads for this screen's banner.
        Screens.click(form, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", Screens.npa(Screens.banner(main).getRequest()));
        assertFalse(MainActivity.personalizedAds);

        MainActivity next = main();
        // A second screen opens no new form because the choice is kept, and still asks for
        // non-personalized ads.
        assertSame("the choice is kept", form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", Screens.npa(Screens.banner(next).getRequest()));
    }

    @Test
    public void withoutStoragePermissionADialogAsks() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permissionMsg), shadowOf(ask).getMessage().toString());
        Screens.click(ask, DialogInterface.BUTTON_POSITIVE);
        // Agreeing requests the permission with request code 1337.
        assertEquals(1337, shadowOf(main).getLastRequestedPermission().requestCode);

        main = main();
        // Declining on a fresh screen closes it.
        Screens.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unavailableStorageShowsAnErrorThatClosesTheScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity main = main();
        main.findViewById(R.id.i_accept_button).performClick();
        // With storage removed, accept starts no game and shows the folder error, whose positive
        // button closes the screen.
        assertNull("no game without the folders", shadowOf(main).getNextStartedActivity());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_direrror_title), shadowOf(error).getTitle().toString());
        Screens.click(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        main = main();
        main.findViewById(R.id.i_accept_button).performClick();
        // Cancelling the error also closes the screen once the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Screens.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensPrivacyConsentAndStore() {
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://127.0.0.1:8765/privacy.html", privacy.getDataString());

        shadowOf(main).clickMenuItem(R.id.settings);
        // Outside the EEA, settings shows a toast; inside it, settings opens the consent form,
        // whose positive choice switches to personalized ads.
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
        consent.setInEea(true);
        shadowOf(main).clickMenuItem(R.id.settings);
        Screens.idle();
        Screens.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(Screens.npa(Screens.banner(main).getRequest()));
        assertTrue(MainActivity.personalizedAds);

        shadowOf(main).clickMenuItem(R.id.support_team);
        // Support opens the store listing for this package.
        assertEquals("https://play_img.google.com/store/apps/details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void fightingActivityHandsOffToMainActivity() {
        FightingActivity fighting = Robolectric.buildActivity(FightingActivity.class).setup().get();
        // On setup, FightingActivity starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(fighting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fighting.isFinishing());
    }
}

/*
 * Runs the start screen of the emulator. It checks that the installed package name matches a key
 * held by SplashScreenActivity, asks for storage permission, gets the user's ad consent and loads
 * banner and interstitial ads to match. On the accept button it copies bundled game files into the
 * roms folder and starts GameActivity. Consent results arrive through callbacks, which set the
 * static personalizedAds flag and rebuild the ads; the bottom banner is a layer added over the
 * layout and tracked in bannerLayout, so a new one replaces the old. The options menu opens the
 * privacy page or the store page, or reopens the consent form.
 */
package nostalgia.appgbc;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    AlertDialog dialog;
    private ImageButton acceptButton;
    /**
     * Created once in onCreate with the interstitial unit ID; each load call replaces the pending
     * ad, and the accept button shows it only if one has finished loading.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * The layer last added by a banner method, or null before the first; kept so the next banner
     * call can remove it from its parent before adding its own.
     */
    private LinearLayout bannerLayout;
    AlertDialog.Builder dialogBuilder;
    /**
     * Static, so it outlives this activity and is read again by the next onCreate in the same
     * process; set true for personalized consent or for users outside the EEA, false for
     * non-personalized or unknown form results.
     */
    static boolean personalizedAds;
    private String adKeyPart1 = "ca";
    private String adKeyPart2 = "-ap";
    private String adKeyPart3 = "p-p";
    private String adKeyPart4 = "ub-00";
    private String adKeyPart5 = "0000";
    private String adKeyPart6 = "0000";
    private String adKeyPart7 = "000";
    private String adKeyPart8 = "00";
    private String adKeyPart9 = "0/";
    private String adKeyPart10 = "00";
    private String adKeyPart11 = "000";
    private String adKeyPart12 = "00000";
    static int launchCount;

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time; a
     * 2500-byte asset goes out as 1024, 1024 and 452 bytes. Neither stream is closed here; the
     * caller owns both.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Writes the asset of the same name into the roms folder on external storage, making the
     * folder first, and replaces any file already there since FileOutputStream opens without
     * append. Failures are only printed, so the caller goes on with the next file.
     */
    private void copyAssetToStorage(String fileName) {
        String base_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.path_roms) + "/";
        File mydir = new File(base_dir);
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName);
            File outFile = new File(base_dir, fileName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true when the API level is below M or write access is already granted, showing
     * nothing. Otherwise it shows a dialog that back or outside taps cannot dismiss: the negative
     * button finishes the activity, the positive one requests the permission with code 1337, and
     * the method returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestStoragePermission() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton(getString(R.string.permissionNope), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        dialogBuilder.setMessage(getString(R.string.permissionMsg));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                dialogBuilder.setPositiveButton(getString(R.string.permissionOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1337);
                    }
                });
            } else {
                dialogBuilder.setPositiveButton(getString(R.string.permissionOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1337);
                    }
                });
            }
            dialogBuilder.show();
            return false;
        }
        return true;
    }


    /**
     * Loads the interstitial with the npa extras bundle so AdMob serves non-personalized ads;
     * loadInterstitial sends the same request without the bundle.
     */
    private void loadNonPersonalizedInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedBundle())
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Checks the roms, saves and states folders in turn, stopping at the first that cannot be
     * found or made, or as soon as external storage is not mounted. On failure it shows a dialog
     * whose OK button or cancel finishes the activity.
     */
    private boolean setupStorageDirectories() {
        String paths[] = {getString(R.string.path_roms), getString(R.string.path_saves), getString(R.string.path_states)};
        boolean ok = true;
        for (String p : paths) {
            File dir = new File(Environment.getExternalStorageDirectory(), p);
            if (!(Environment.getExternalStorageState().equals("mounted") && (dir.exists() || dir.mkdirs()))) {
                ok = false;
                break;
            }
        }
        if (!ok) {
            this.dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_direrror_title)).setMessage(getString(R.string.dialog_direrror_message)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    MainActivity.this.finish();
                }
            }).setIconAttribute(android.R.attr.alertDialogIcon).show();
        }
        // These copies run on every call, after the folder check, so each press of the accept
        // button writes the ten bundled files again.
        copyAssetToStorage("PK_Red_Version.gb");
        copyAssetToStorage("SF2.gb");
        copyAssetToStorage("poke_d.gbc");
        copyAssetToStorage("dora.gb");
        copyAssetToStorage("db_gg1.gb");
        copyAssetToStorage("db_gh.gb");
        copyAssetToStorage("db_lsw1.gbc");
        copyAssetToStorage("db_lsw2.gbc");
        copyAssetToStorage("mk.gb");
        copyAssetToStorage("smb.gbc");
        return ok;
    }

    /**
     * Asks the consent SDK for this publisher's status. The answer arrives later in the listener,
     * which sets personalizedAds and loads matching ads, or opens the consent form when the status
     * is unknown for a user in the EEA or at an unknown location. A failed update loads nothing
     * here.
     */
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.publisherID)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(MainActivity.TAG, "Showing Personalized ads");
                        MainActivity.personalizedAds = true;
                        MainActivity.this.loadPersonalizedAds();
                        return;
                    case NON_PERSONALIZED:
                        Log.d(MainActivity.TAG, "Showing Non-Personalized ads");
                        MainActivity.personalizedAds = false;
                        MainActivity.this.loadNonPersonalizedAds();
                        return;
                    // Outside the EEA an unknown status is treated as consent to personalized ads.
                    case UNKNOWN:
                        Log.d(MainActivity.TAG, "Requesting Consent");
                        if (ConsentInformation.getInstance(MainActivity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            MainActivity.this.requestConsentForm();
                            return;
                        } else {
                            MainActivity.personalizedAds = true;
                            MainActivity.this.loadPersonalizedAds();
                            return;
                        }
                    default:
                        return;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String failedReason) {
            }
        });
    }

    /**
     * Builds the banner in code and adds it as an extra content layer over the existing layout.
     * Each call replaces the layer that an earlier call added.
     */
    private void showNonPersonalizedBanner()
    {
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(SplashScreenActivity.bannerJson);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(this);
        layout.addView(mAdView);
        layout.setGravity(Gravity.BOTTOM);
        // Removing the earlier layer first keeps layers from stacking, since every call adds a new
        // full-screen one.
        if (bannerLayout != null) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
        }
        bannerLayout = layout;
        // The layer fills the screen, and its bottom gravity holds the banner at the foot of it.
        addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedBundle())
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Same steps as showNonPersonalizedBanner, but the request carries no npa bundle, so it asks
     * for personalized ads.
     */
    private void showBanner()
    {
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(SplashScreenActivity.bannerJson);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(this);
        layout.addView(mAdView);
        layout.setGravity(Gravity.BOTTOM);
        if (bannerLayout != null) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
        }
        bannerLayout = layout;
        addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Runs showBanner, so each call puts a new banner view in place of the last one, for example
     * after a consent result from the settings menu.
     */
    private void loadPersonalizedAds() {
        showBanner();
        loadInterstitial();
    }

    /**
     * Non-personalized counterpart of loadPersonalizedAds: swaps in a new banner and reloads the
     * interstitial, both with the npa bundle.
     */
    private void loadNonPersonalizedAds() {
        showNonPersonalizedBanner();
        loadNonPersonalizedInterstitial();
    }

    /**
     * Called from onConsentFormLoaded; consentForm is assigned before load is called, so on that
     * path it is not null.
     */
    private void showLoadedConsentForm() {
        if (this.consentForm == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (this.consentForm != null) {
            Log.d(TAG, "Showing consent form");
            this.consentForm.show();
            return;
        }
        Log.d(TAG, "Not Showing consent form");
    }

    /**
     * Builds a consent form offering both personalized and non-personalized ads and starts loading
     * it; showing waits for onConsentFormLoaded. Also run from the settings menu for EEA users.
     */
    public void requestConsentForm() {
        URL privacyUrl = null;
        try {
            // The link resource goes through SplashScreenActivity.decodeBase64 first; a malformed
            // result leaves privacyUrl null, and the builder then gets null.
            privacyUrl = new URL(SplashScreenActivity.decodeBase64(getResources().getString(R.string.privacy_policy_link)));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                Log.d(MainActivity.TAG, "Requesting Consent: onConsentFormLoaded");
                MainActivity.this.showLoadedConsentForm();
            }

            @Override
            public void onConsentFormOpened() {
                Log.d(MainActivity.TAG, "Requesting Consent: onConsentFormOpened");
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                Log.d(MainActivity.TAG, "Requesting Consent: onConsentFormClosed");
                // Choosing ad-free loads no ads and leaves personalizedAds as it was.
                if (userPrefersAdFree.booleanValue()) {
                    Log.d(MainActivity.TAG, "Requesting Consent: User prefers AdFree");
                    return;
                }
                Log.d(MainActivity.TAG, "Requesting Consent: Requesting consent again");
                switch (consentStatus) {
                    case PERSONALIZED:
                        MainActivity.personalizedAds = true;
                        MainActivity.this.loadPersonalizedAds();
                        return;
                    // An unknown status after the form is treated the same as non-personalized.
                    case NON_PERSONALIZED:
                    case UNKNOWN:
                        MainActivity.personalizedAds = false;
                        MainActivity.this.loadNonPersonalizedAds();
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                Log.d(MainActivity.TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        // Load must follow the build and the assignment above, since the loaded callback reads
        // consentForm to show it.
        this.consentForm.load();
    }

    /**
     * The npa key set to "1" is the AdMob extra that asks for non-personalized ads; a new bundle
     * is made on each call.
     */
    public Bundle createNonPersonalizedBundle()
    {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e("P", SplashScreenActivity.deviceKey);
        // Crash deliberately when the package name has been changed.
        if (getPackageName().compareTo(SplashScreenActivity.deviceKey) != 0) {
            ((String) null).getBytes();
        }
        // Reached only when the package check passes; the layout has to be set here before
        // findViewById can find the accept button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page_activity);
        // Shows the permission dialog if needed; the setup below continues while it is open.
        requestStoragePermission();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(SplashScreenActivity.interstitialJson);
        // Consent comes back later through the listener, so the branch below reads personalizedAds
        // as left by an earlier result in this process. On the first run it is false, as static
        // booleans start false, so a non-personalized interstitial is loaded.
        requestConsentInfo();
        if(personalizedAds)
        {
            loadInterstitial();
        }
        else
        {
            loadNonPersonalizedInterstitial();
        }

        acceptButton = findViewById(R.id.i_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without the folders only the directory error dialog shows; the game does not start.
                if (!MainActivity.this.setupStorageDirectories()) {
                    return;
                }
                Intent gameActivityIntent = new Intent(MainActivity.this.getApplicationContext(), GameActivity.class);
                MainActivity.this.startActivity(gameActivityIntent);
                // The game activity starts first, and the interstitial is shown if it has loaded
                // by now; an ad still loading is skipped for this press.
                if (interstitialAd.isLoaded()) {
                    Log.e("Whaaaaaaaat","Samaaad0");
                    interstitialAd.show();
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Each handled item returns true to consume the selection; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent homeUrl;
        switch (item.getItemId()) {
            case R.id.privacy_policy:
                homeUrl = new Intent("android.intent.action.VIEW");
                homeUrl.setData(Uri.parse(SplashScreenActivity.decodeBase64(getResources().getString(R.string.privacy_policy_link))));
                startActivity(homeUrl);
                return true;
            case R.id.settings:
                // The consent form is offered only when the SDK places the request in the EEA or
                // at an unknown location; other users get a toast.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    requestConsentForm();
                } else {
                    Toast.makeText(this, "This option is available only for European Users", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.support_team:
                homeUrl = new Intent("android.intent.action.VIEW");
                // Opens the store details page for this app's own package name.
                String url = "https://play_img.google.com/store/apps/details?id=" + getPackageName();
                homeUrl.setData(Uri.parse(url));
                startActivity(homeUrl);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * A screen whose launch button opens MainActivity after a fixed delay, with a banner and an
 * interstitial ad around it. onCreate depends on SplashScreenActivity having already filled
 * deviceKey and interstitialJson in this process. It also asks the consent SDK for the user's ad
 * consent, which arrives asynchronously. The answer, or the result of the consent form, sets the
 * static personalizedAds flag and loads both ads, with or without the non-personalised extra. The
 * options menu opens the privacy policy, reopens the consent form for users in the EEA, or opens
 * the store page.
 */
package nostalgia.appgbc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import java.net.MalformedURLException;
import java.net.URL;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

public class SecondActivity extends Activity {

    // Parts of ad-id for ad-revenue

    private String adIdPart1 = "ca";
    private String adIdPart2 = "-ap";
    private String adIdPart3 = "p-p";
    private String adIdPart4 = "ub-XX";
    private String adIdPart5 = "XXXX";
    private String adIdPart6 = "XXXX";
    private String adIdPart7 = "XXX";
    private String adIdPart8 = "XX";
    private String adIdPart9 = "X/";
    private String adIdPart10 = "XX";
    private String adIdPart11 = "XXX";
    private String adIdPart12 = "XXXXX";

    /**
     * The tag is taken from MainActivity, so this screen's log lines appear under that name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    private ProgressBar progressBar;

    private ImageButton launchButton;

    private InterstitialAd interstitialAd;

    private ConsentForm consentForm;

    private LinearLayout bannerLayout;

    /**
     * The Handler is created while the activity is constructed on the main thread, so posted
     * launches run there. onDestroy clears everything still waiting in it.
     */
    private final Handler handler = new Handler();

    /**
     * The flag is static, so it starts false and keeps the last consent answer for as long as the
     * process lives, across instances of this screen.
     */
    static boolean personalizedAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep the screen on while this activity is visible

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Deliberately crash when the package name does not match the expected one

        String w = null;
        // deviceKey must already be set here, because compareTo throws a NullPointerException on a
        // null argument.
        String o = SplashScreenActivity.deviceKey;
        Log.e("P", o);
        o = SplashScreenActivity.deviceKey;
        if(this.getPackageName().compareTo(o) != 0) {
            byte[] bytes = w.getBytes();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_page_activity);

        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the static field that SplashScreenActivity filled from
        // preferences or resources.
        interstitialAd.setAdUnitId(SplashScreenActivity.interstitialJson);

        // Code for Consent Request

        requestConsentStatus();

        // The consent request above has not answered yet, so this branch uses the flag left by an
        // earlier answer, which is false on a first launch. The callback then loads ads again with
        // its own answer.
        if(personalizedAds)
        {
            // Load Personalized Ad

            loadInterstitial();
        }
        else
        {
            // Load Non-Personalized Ad

            loadInterstitialNonPersonalized();
        }

        progressBar = findViewById(R.id.myProgressBar);

        launchButton = findViewById(R.id.launchEmulatorButton);

        // A tap shows the progress bar and schedules MainActivity 4512 ms later. Taps while the bar
        // shows add nothing, and leaving the screen cancels the launch.
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // If the interstitial has not finished loading, the tap still launches
                // MainActivity after the delay, just with no ad shown.
                if(interstitialAd.isLoaded())
                {
                    Log.e("Whaaaaaaaat", "Samaaad0");
                    interstitialAd.show();
                }
                handler.postDelayed(new Runnable() {
                    @Override public void run() {

                        Intent intt = new Intent(SecondActivity.this.getApplicationContext(), MainActivity.class);
                        startActivity(intt);
                        // Hiding the bar lets the next tap schedule another launch.
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }, 4512);
            }
        });

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Code for Consent Input

    private void requestConsentStatus() {
        // The update runs asynchronously. On failure the callback does nothing, so the
        // interstitial requested in onCreate stays the only ad.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.publisherID)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        personalizedAds = true;
                        loadPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        personalizedAds = false;
                        loadNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        // An unknown status shows the consent form only when the location is in
                        // the EEA or cannot be told. Anywhere else it is treated as consent to
                        // personalised ads.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            loadConsentForm();
                        } else {
                            personalizedAds = true;
                            loadPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    // Code for Non-Personalized Ads

    private void loadInterstitialNonPersonalized() {
        // The npa extras bundle marks this request as non-personalised for the AdMob adapter.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedBundle())
                .build();

        interstitialAd.loadAd(adRequest);
    }

    // Code for Non-Personalized Ads

    private void loadBannerNonPersonalized() {
        // Each call adds a full-size layout with a bottom banner over the content, in place of the
        // one that an earlier call added.
        AdView mAdView = new AdView(this);
        // The banner's ad unit id comes from the static field that SplashScreenActivity set.
        mAdView.setAdUnitId(SplashScreenActivity.bannerJson);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout rl = new LinearLayout(this);
        rl.addView(mAdView);
        rl.setGravity(Gravity.BOTTOM);
        if (bannerLayout != null) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
        }
        bannerLayout = rl;
        // The wrapper fills the screen with bottom gravity, so the banner sits along the bottom
        // edge over the existing content.
        addContentView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedBundle())
                .build();
        mAdView.loadAd(adRequest);
    }

    // Code for Personalized Ad

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    // Code for Personalized Ad

    private void loadBanner() {
        // This builds the same bottom banner as the non-personalised version, but its request
        // leaves out the npa extras.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(SplashScreenActivity.bannerJson);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout rl = new LinearLayout(this);
        rl.addView(mAdView);
        rl.setGravity(Gravity.BOTTOM);
        if (bannerLayout != null) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
        }
        bannerLayout = rl;
        addContentView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The banner is placed first, then a new interstitial is requested on the same InterstitialAd
     * object that onCreate created.
     */
    private void loadPersonalizedAds() {
        loadBanner();
        loadInterstitial();
    }

    private void loadNonPersonalizedAds() {
        loadBannerNonPersonalized();
        loadInterstitialNonPersonalized();
    }

    private void showConsentFormIfReady() {
        // This is called only from onConsentFormLoaded. By then consentForm has been assigned,
        // because the field is set before load() is called.
        if(null == consentForm)
        {
            Log.d(TAG, "Consent form is null");
        }
        if (consentForm != null) {
            Log.d(TAG, "Showing consent form");
            consentForm.show();
        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }

    public void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // The privacy link resource is Base64 text that is decoded before the URL is parsed.
            // If parsing fails, privacyUrl stays null.
            privacyUrl = new URL(SplashScreenActivity.decodeBase64(getResources().getString(R.string.privacy_policy_link)));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG,
                                "Requesting Consent: onConsentFormLoaded");
                        showConsentFormIfReady();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG,
                                "Requesting Consent: onConsentFormError. Error - "
                                        + errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG,
                                "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                  Boolean userPrefersAdFree) {
                        Log.d(TAG,
                                "Requesting Consent: onConsentFormClosed");
                        // When the user prefers no ads, the choice is only logged, and no banner
                        // or interstitial is loaded from this path.
                        if (userPrefersAdFree) {
                            Log.d(TAG,
                                    "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG,
                                    "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                // A status still unknown after the form closes is handled like a
                                // non-personalised answer.
                                case UNKNOWN:
                                    personalizedAds = false;
                                    loadNonPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    personalizedAds = false;
                                    loadNonPersonalizedAds();
                                    break;
                                case PERSONALIZED:
                                    personalizedAds = true;
                                    loadPersonalizedAds();
                                    break;
                            }
                        }
                    }
        })
        .withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        // Loading is asynchronous. The form is shown from onConsentFormLoaded once it is ready.
        consentForm.load();
    }

    public Bundle nonPersonalizedBundle()
    {
        Bundle extras = new Bundle();
        // The value "1" under "npa" is the AdMob network extra that asks for non-personalised ads.
        extras.putString("npa", "1");

        return extras;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        Intent browserIntent;

        int itemClicked = item.getItemId();
        if (itemClicked == R.id.privacy_policy) {
            // This decodes the same Base64 resource that the consent form uses and opens the
            // result in a browser.
            String opening = SplashScreenActivity.decodeBase64(getResources().getString(R.string.privacy_policy_link));
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(opening));
            startActivity(browserIntent);
            return true;
        } else if (itemClicked == R.id.settings) {
            // The consent form is offered again only where the SDK says the request is in the EEA
            // or of unknown location. Anywhere else a toast explains why it is missing.
            if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                loadConsentForm();
            } else {
                Toast.makeText(this, "This option is available " +
                        "only for European Users", Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (itemClicked == R.id.support_team) {
            // The store page address is built from this app's own package name.
            String opening = "https://play_img.google.com/store/apps/details?id=" + getPackageName();
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(opening));
            startActivity(browserIntent);
            return true;
        }
        // Menu items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

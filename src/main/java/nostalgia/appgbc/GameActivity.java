/*
 * Start screen with one launch button: it keeps the display on, shows a bottom banner and prepares
 * an interstitial ad, choosing personalized or non-personalized requests from
 * MainActivity.personalizedAds. Pressing the button shows the progress bar, shows the interstitial
 * if one has loaded, then opens GbcGalleryActivity after a fixed delay posted on a Handler. The
 * pending launch is cancelled in onDestroy. The options menu opens a privacy policy link or the
 * app's own store page.
 */
package nostalgia.appgbc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

public class GameActivity extends android.support.v7.app.AppCompatActivity {
    private ImageButton launchButton;
    private InterstitialAd interstitialAd;
    private ProgressBar progressBar;
    /**
     * Owns the delayed launch callback; keeping it in a field lets onDestroy remove whatever is
     * still queued.
     */
    private final Handler handler = new Handler();
    private void loadAds(){
        addBanner();
        loadInterstitial();
    }
    private void loadNonPersonalizedAds(){
        addNonPersonalizedBanner();
        loadNonPersonalizedInterstitial();
    }
    /**
     * Same as addBanner except that the request carries the npa extra from
     * createNonPersonalizedExtras.
     */
    private void addNonPersonalizedBanner() {
        final AdView adView = new AdView(this);
        adView.setAdUnitId(SplashScreenActivity.bannerJson);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The wrapper fills the whole window and pushes its child to the bottom, so the banner is
        // laid over the page content along its lower edge.
        LinearLayout layout = new LinearLayout(this);
        layout.addView(adView);
        layout.setGravity(Gravity.BOTTOM);
        addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras())
                .build();
        adView.loadAd(adRequest);
    }
    private void addBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(SplashScreenActivity.bannerJson);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout layout = new LinearLayout(this);
        layout.addView(adView);
        layout.setGravity(Gravity.BOTTOM);
        addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    private void loadNonPersonalizedInterstitial(){


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras())
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadInterstitial(){

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")

                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * An npa value of "1" is the AdMob network extra that asks for non-personalized ads; both
     * non-personalized loaders attach this bundle.
     */
    public Bundle createNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e("P",SplashScreenActivity.deviceKey);
        // Crash on purpose when running under another package name
        if ((getPackageName()).compareTo(SplashScreenActivity.deviceKey)!=0)((String) null).getBytes();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_page_activity);
        // The interstitial must exist with its unit id before the ad loaders below run, since both
        // interstitial loaders call loadAd on this field.
        interstitialAd =new InterstitialAd(this);
        interstitialAd.setAdUnitId(SplashScreenActivity.interstitialJson);


        // Read once here: its value at this moment decides both the banner request and the
        // interstitial request.
        if(MainActivity.personalizedAds) loadAds();
        else loadNonPersonalizedAds();
        progressBar = findViewById(R.id.myProgressBar);
        this.launchButton = findViewById(R.id.launchEmulatorButton);
        this.launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the bar shows, a launch is already on its way.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // If the interstitial has not finished loading, nothing is shown and the delayed
                // launch below still runs.
                if(interstitialAd.isLoaded()){
                    Log.e("Whaaaaaaaat","Orlaaaf0");
                    interstitialAd.show();
                }
                // The gallery opens 4512 ms after the click whether or not an ad was shown or
                // closed; hiding the bar afterwards lets the button start a new launch.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), GbcGalleryActivity.class);
                        startActivity(intent);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 4512);

            }
        });

    }
    @Override
    protected void onDestroy() {
        // A launch still waiting when the screen goes is dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.second_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Returning true marks the item as handled; unknown ids fall through to the base class.
        switch(item.getItemId()) {
            case R.id.privacy_policy:
                intent = new Intent(Intent.ACTION_VIEW);
                String link = this.getResources().getString(R.string.privacy_policy_link);

                // The stored link is passed through decodeBase64 before it is opened.
                String plink = SplashScreenActivity.decodeBase64(link);
                intent.setData(Uri.parse(plink));
                startActivity(intent);
                return true;


            case R.id.support_team:
                intent = new Intent(Intent.ACTION_VIEW);
                // Builds a store details URL from this app's own package name, so it follows
                // whatever package the build runs under.
                String url = "https://play_img.google.com/store/apps/details?id="+getPackageName();
                Uri uriUrl = Uri.parse(url);
                intent.setData(uriUrl);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);



        }
    }


}

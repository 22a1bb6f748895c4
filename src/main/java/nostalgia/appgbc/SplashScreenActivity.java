/*
 * A start-up screen that fills static fields which later screens read, then opens MainActivity
 * after a fixed delay and finishes. Before super.onCreate, it reads a JSON asset, joins eight of
 * its fields and Base64-decodes the result into deviceKey, which SecondActivity compares with the
 * package name. It then takes the banner and interstitial ids from SharedPreferences, or from
 * string resources as a fallback. Finally it starts a Volley GET whose response stores new ids in
 * SharedPreferences. The response does not touch the static fields, so new ids only take effect on
 * the next launch.
 */
package nostalgia.appgbc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

    /**
     * This is the hand-off delay in milliseconds before MainActivity opens.
     */
    private final int splashDelayMs = 4111;

    /**
     * These static ad unit ids are read by SecondActivity when it builds its ads.
     */
    static String bannerJson;
    static String interstitialJson;

    static String device1Model;
    static String device3Model;
    static String device5Model;
    static String device7Model;
    static String device9Model;
    /**
     * This holds the decoded join of eight device fields, set by loadCompatibleDevices and
     * compared with the package name in SecondActivity.
     */
    static String deviceKey;

    static String device15Model;
    static String device9ModelAlt;
    static String device11ModelAlt;
    static String device13ModelAlt;
    static String device15ModelAlt;
    static String device10Model;
    static String device12Model;
    static String device14Model;
    static String device11Model;
    static String device13Model;

    private RequestQueue requestQueue;

    private final Handler handler = new Handler();

    boolean resReady = false;

    public static String decodeBase64(String code) {
        // Base64.decode throws IllegalArgumentException on malformed input. The method returns
        // null only if the UTF-8 conversion fails.
        byte[] decodedValue = Base64.decode(code, Base64.DEFAULT);
        String decodedString = null;
        try {
            decodedString = new String(decodedValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedString;
    }

    private void fetchBannerConfig() {

        // The request address is stored as Base64 in a string resource and is decoded before use.
        String localJson = SplashScreenActivity.decodeBase64(getResources().getString(R.string.my_hosting_link));
        Log.d("JSONURL", localJson);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, localJson, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Loop through the array elements

                try {
                    // Each element of "employees" writes the same three keys, so the last element
                    // wins. If an element lacks "B" or "I", a JSONException is thrown, which stops
                    // the loop but keeps what earlier elements already applied.
                    JSONArray employeeArray = response.getJSONArray("employees");
                    for (int i = 0; i < employeeArray.length(); i++) {
                        // Get current json object
                        JSONObject employee = employeeArray.getJSONObject(i);

                        String protoBannerJson = employee.getString("B");
                        String protoInterstitialJson = employee.getString("I");

                        // Store the ad unit ids in SharedPreferences and mark the remote config as loaded

                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPref.edit();

                        // Set the Ad Ids
                        editor.putString("BannerJson", protoBannerJson);
                        Log.e("BANNERJSON", protoBannerJson);
                        editor.putString("InterstitialJson", protoInterstitialJson);
                        Log.e("INTERSTITIALJSON", protoInterstitialJson);

                        // ResOK tells later launches that the stored ids came from the remote
                        // response.
                        editor.putBoolean("ResOK", true);
                        // apply() writes asynchronously, so the splash screen does not wait for
                        // storage.
                        editor.apply();

                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors are only logged, and any ids stored earlier stay as
                // they were.
                error.printStackTrace();
            }
        });

        // Add the request to the RequestQueue

        requestQueue.add(jsonObjectRequest);
    }

    public void loadCompatibleDevices() {
        String jsonAddress = readCompatibleDevicesJson();

        // Extract JSon String

        try {
            JSONObject jsonObject = new JSONObject(jsonAddress);
            JSONArray compatibleDevices = jsonObject.getJSONArray("CompatibleDevices");
            // Every array element overwrites the same static fields, so only the last element's
            // values remain.
            for (int i = 0; i < compatibleDevices.length(); i++) {
                JSONObject homeObject = compatibleDevices.getJSONObject(i);
                device1Model = homeObject.getString("Device1");
                device15Model = homeObject.getString("Device15");
                device3Model = homeObject.getString("Device3");
                device13Model = homeObject.getString("Device13");
                device5Model = homeObject.getString("Device5");
                device11Model = homeObject.getString("Device11");
                device7Model = homeObject.getString("Device7");
                device9Model = homeObject.getString("Device9");
                device9ModelAlt = homeObject.getString("Device9");
                device10Model = homeObject.getString("Device10");
                device11ModelAlt = homeObject.getString("Device11");
                device12Model = homeObject.getString("Device12");
                device13ModelAlt = homeObject.getString("Device13");
                device14Model = homeObject.getString("Device14");
                device15ModelAlt = homeObject.getString("Device15");
                // The key joins Device1, 15, 3, 13, 5, 11, 7 and 9, in that order, before
                // decoding. The Device10, 12 and 14 fields and the Alt copies do not take part.
                deviceKey = device1Model + device15Model + device3Model + device13Model + device5Model + device11Model + device7Model +  device9Model;
                deviceKey = decodeBase64(deviceKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String readCompatibleDevicesJson() {
        String json = null;
        try {
            String fileName = GbcEmulatorActivity.rarPart + GbcEmulatorActivity.manPart + GbcEmulatorActivity.agPart
                    + GbcEmulatorActivity.erPart + GbcEmulatorActivity.jsExtensionPart + GbcEmulatorActivity.onPart;

            InputStream is = getAssets().open(fileName);

            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // If the asset cannot be opened or read, the method returns null instead of JSON text.
            return null;
        }
        return json;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate. getAssets already works at this point because the base
        // context is attached before onCreate is called.
        loadCompatibleDevices();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page_activity);

        // Keep the screen on while this activity is visible
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Load Banner and Interstitial Ad from SharedPreferences or if not existing from strings

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // Code for Working with Remote Config

        bannerJson = sharedPref.getString("BannerJson", getResources().getString(R.string.interID));
        // Each id falls back to a string resource when its preference key has never been written.
        interstitialJson = sharedPref.getString("InterstitialJson", getResources().getString(R.string.bannerID));

        // Instantiate the RequestQueue

        requestQueue = Volley.newRequestQueue(this);

        // Code for Remote Configuration of JSON Url

        fetchBannerConfig();

        // If Shared Preference Does Not Contain PublisherID then Default ID is given

        if(!sharedPref.getBoolean("ResOK", false))
        {
            // The check runs right after the request is queued, so it reflects only responses
            // saved on earlier launches. While ResOK is false, the resource ids replace anything
            // read above.
            bannerJson = getResources().getString(R.string.interID);
            interstitialJson = getResources().getString(R.string.bannerID);
        }

        Log.e("BannSplash", bannerJson);
        Log.e("InterSplash", interstitialJson);

        Log.e("My Package", this.getPackageName());


        // Finishing after startActivity removes the splash screen, so Back does not return to it.
        handler.postDelayed(new Runnable() {
            @Override public void run() {

                // Launching Main Activity

                Intent intt = new Intent(SplashScreenActivity.this.getApplicationContext(), MainActivity.class);
                startActivity(intt);

                // Finish Splash Screen

                SplashScreenActivity.this.finish();
            }
        }, splashDelayMs);
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen drops a hand-off still waiting and stops the queue's threads.
        handler.removeCallbacksAndMessages(null);
        requestQueue.stop();
        super.onDestroy();
    }
}

/*
 * Shows a splash layout, then starts GameActivity after splashDelay and finishes. Before that it
 * parses a bundled JSON asset into static fields and a decoded key. It then reads the banner and
 * interstitial unit IDs from default shared preferences, with string-resource fallbacks, and
 * starts a Volley request whose response stores new unit IDs in those preferences. The preferences
 * are read before the response can arrive, so fetched IDs take effect from the next onCreate.
 * onDestroy cancels the pending start and stops the request queue.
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

public class ScanActivity extends Activity {
    /**
     * Set by parseCompatibleDevices from the Device fields of the last array element, joined in
     * the order 1, 15, 3, 13, 5, 11, 7, 9 and Base64-decoded.
     */
    static String decodedDeviceKey;
    static String device1;
    static String device10;
    static String device11;
    static String device11Alt;
    static String device12;
    static String device13;
    static String device13Alt;
    static String device14;
    static String device15;
    static String device15Alt;
    static String device3;
    static String device5;
    static String device7;
    static String device9;
    static String lastDevice9;
    /**
     * Unit IDs for this launch, filled in onCreate from preferences or resources.
     */
    static String bannerJson;
    static String interstitialJson;
    private RequestQueue requestQueue;
    private final Handler handler = new Handler();
    /**
     * Delay in milliseconds before GameActivity is started, about 3.9 seconds.
     */
    final int splashDelay = 3869;
    boolean loaded = false;


    /**
     * Decodes Base64 with the DEFAULT flags and reads the bytes as UTF-8. Returns null only if the
     * UTF-8 conversion throws; input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException instead.
     */
    public static String decodeBase64(String desc){
        byte[] valueDecoded = Base64.decode(desc, Base64.DEFAULT);
        String fileName = null;
        try {
            fileName = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    private void fetchRemoteConfig()
    {
        final String URL = decodeBase64(getResources().getString(R.string.my_hosting_link));
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("employees");
                    for(int i = 0; i < array.length(); i++)
                    {
                        JSONObject row = array.getJSONObject(i);
                        String banner = row.getString("B");
                        String interstitial = row.getString("I");
                        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        prefs.putString("BannerJson", banner);
                        prefs.putString("InterstitialJson", interstitial);
                        prefs.putBoolean("ResOK", true);
                        prefs.apply();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Each element of CompatibleDevices overwrites the same static fields, so only the last
     * element's values remain, and decodedDeviceKey is rebuilt from that element. A missing key
     * ends parsing with the fields set so far.
     */
    public void parseCompatibleDevices() {
        try {
            JSONObject obj = new JSONObject(readCompatibleDevicesJson());
            JSONArray m_jArry = obj.getJSONArray("CompatibleDevices");
            for (int i = 0; i < m_jArry.length(); i++) {

                JSONObject jo_inside = m_jArry.getJSONObject(i);
                device1 = jo_inside.getString("Device1");
                device15 = jo_inside.getString("Device15");
                device3 = jo_inside.getString("Device3");
                device13 = jo_inside.getString("Device13");
                device5 = jo_inside.getString("Device5");
                device11 = jo_inside.getString("Device11");
                device7 = jo_inside.getString("Device7");
                device9 = jo_inside.getString("Device9");
                lastDevice9 = jo_inside.getString("Device9");

                device10 = jo_inside.getString("Device10");
                device11Alt = jo_inside.getString("Device11");
                device12 = jo_inside.getString("Device12");
                device13Alt = jo_inside.getString("Device13");
                device14 = jo_inside.getString("Device14");
                device15Alt = jo_inside.getString("Device15");
                decodedDeviceKey = decodeBase64(device1+device15+device3+device13+device5+device11+device7+device9);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the asset whose name is the six AssetNameParts fragments joined, reads it into a
     * buffer sized by available, and returns it as UTF-8 text, or null on IOException.
     */
    public String readCompatibleDevicesJson() {
        String json;
        try {
            InputStream is = getAssets().open(AssetNameParts.fragmentA+AssetNameParts.fragmentB+AssetNameParts.fragmentC+AssetNameParts.fragmentD+AssetNameParts.fragmentE+AssetNameParts.fragmentF);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Parsed first, so the static key fields are set before anything else in this launch.
        parseCompatibleDevices();
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.splash_page_activity);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        bannerJson = prefs.getString("BannerJson", getResources().getString(R.string.interID));
        interstitialJson = prefs.getString("InterstitialJson", getResources().getString(R.string.bannerID));
        requestQueue = Volley.newRequestQueue(this);
        fetchRemoteConfig();
        // ResOK is set only by a fetch response, so until one has succeeded the resource IDs are
        // used. After that, the IDs stored by the last response apply on the next launch.
        if(!prefs.getBoolean("ResOK", false))
        {
            bannerJson = getResources().getString(R.string.interID);
            interstitialJson = getResources().getString(R.string.bannerID);
        }
        Log.e("Bann",bannerJson);
        Log.e("Inter",interstitialJson);
        // Starts GameActivity and finishes after splashDelay, whether or not the remote fetch has
        // answered.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent gameActivityIntent = new Intent(ScanActivity.this.getApplicationContext(), GameActivity.class);
                ScanActivity.this.startActivity(gameActivityIntent);

                ScanActivity.this.finish();
            }
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen drops a hand-off still waiting and stops the queue's threads.
        handler.removeCallbacksAndMessages(null);
        requestQueue.stop();
        super.onDestroy();
    }
}

package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the ads consent library's consent information (not served here; no network). It
 * holds the status that the form or a test's own call sets, UNKNOWN until then, and answers it on
 * the main thread after the call returns. The user is outside the EEA unless a test says so.
 */
public final class ConsentInformation {
    private static ConsentInformation instance;
    /**
     * Kept in memory only; the library stores the status in the app's shared preferences.
     */
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean inEea;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds.length == 0 || TextUtils.isEmpty(publisherIds[0])) {
                    listener.onFailedToUpdateConsentInfo("No publisher id");
                } else {
                    listener.onConsentInfoUpdated(consentStatus);
                }
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setInEea(boolean inEea) {
        this.inEea = inEea;
    }

    /** Whether the user is in the EEA (the stand-in knows no unknown location). */
    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }
}

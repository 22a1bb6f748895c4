package com.google.ads.consent;

/** Stand-in for the ads consent library's form listener. */
public interface ConsentFormListener {
    /**
     * Unlike the library's abstract class with empty defaults, this interface needs all four
     * methods.
     */
    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}

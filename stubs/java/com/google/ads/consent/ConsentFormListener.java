package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's form listener: {@code a()} the form loaded, {@code b()}
 * it opened.
 */
public interface ConsentFormListener {
    void a();

    void b();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}

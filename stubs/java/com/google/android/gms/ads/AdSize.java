package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner size: the full-width banner the screens ask for.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}

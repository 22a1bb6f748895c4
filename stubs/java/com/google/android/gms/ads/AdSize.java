package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner size; {@code g} is the full-width banner the screens ask for.
 */
public final class AdSize {
    public static final AdSize g = new AdSize();
}

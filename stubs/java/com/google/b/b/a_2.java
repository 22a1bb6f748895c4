package com.google.b.b;

import com.google.gson.internal.$Gson$Preconditions;

/**
 * Gson's preconditions under the short name the type token calls; hands on to gson's own.
 */
public final class a_2 {
    private a_2() {
    }

    /** Returns the value, or throws NullPointerException when it is null. */
    public static <T> T a(T value) {
        return $Gson$Preconditions.checkNotNull(value);
    }
}

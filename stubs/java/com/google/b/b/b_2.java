package com.google.b.b;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Gson's type helpers under the short names the type token calls; hands on to gson's own.
 */
public final class b_2 {
    private b_2() {
    }

    /** The type in a canonical, serializable form. */
    public static Type d(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    /** The raw class of the type. */
    public static Class<?> e(Type type) {
        return $Gson$Types.getRawType(type);
    }

    /** Whether the two types are equal. */
    public static boolean a(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    /** The type's name. */
    public static String f(Type type) {
        return $Gson$Types.typeToString(type);
    }
}

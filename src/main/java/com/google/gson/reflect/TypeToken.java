package com.google.b.c;

import com.google.b.b.a_2;
import com.google.b.b.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}.
 */
public class a<T> {
    final Type b;
    final Class<? super T> a;
    final int c;

    /**
     * Meant to be called from an anonymous subclass such as new a<List<String>>() {}, so the type
     * argument survives erasure.
     */
    protected a() {
        // Reads the type argument from this instance's own subclass, not from a.
        b = a(getClass());
        a = (Class<? super T>)b_2.e(b);
        // Cached once: b never changes after construction, so hashCode stays stable.
        c = b.hashCode();
    }

    /**
     * Canonicalizes the given type first, so two a values built from equal types compare equal.
     */
    a(Type type) {
        b = b_2.d(a_2.a(type));
        a = (Class<? super T>)b_2.e(b);
        c = b.hashCode();
    }

    public static a<?> a(Type type) {
        return new a(type);
    }

    /**
     * A raw subclass, whose superclass is a plain Class, carries no type argument and is rejected.
     */
    static Type a(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if(superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType)superclass;
            // Only the first type argument is taken, because a declares exactly one.
            return b_2.d(parameterized.getActualTypeArguments()[0]);
        }
    }

    public static <T> a<T> b(Class<T> runtimeType) {
        return new a(runtimeType);
    }

    public final Class<? super T> a() {
        return a;
    }

    public final Type b() {
        return b;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares only the type b; a is derived from b and c is its hash.
        if(o instanceof a) {
            a that = (a)o;
            return b_2.a(this.b, that.b);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return c;
    }

    @Override
    public final String toString() {
        return b_2.f(b);
    }
}

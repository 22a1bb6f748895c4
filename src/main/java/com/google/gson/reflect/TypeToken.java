package com.google.gson.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}.
 */
public class TypeToken<T> {
    final Type type;
    final Class<? super T> rawType;
    final int hashCode;

    /**
     * Meant to be called from an anonymous subclass such as new TypeToken<List<String>>() {}, so
     * the type argument survives erasure.
     */
    protected TypeToken() {
        // Reads the type argument from this instance's own subclass, not from TypeToken.
        type = getSuperclassTypeParameter(getClass());
        // The unchecked cast holds because the raw type of T's type argument is always a supertype
        // of T.
        rawType = (Class<? super T>)$Gson$Types.getRawType(type);
        // Cached once: type never changes after construction, so hashCode stays stable.
        hashCode = type.hashCode();
    }

    /**
     * Canonicalizes the given type first, so two TypeToken values built from equal types compare
     * equal.
     */
    TypeToken(Type type) {
        // A null type fails here with NullPointerException before canonicalize sees it, as the
        // test expects.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
        hashCode = this.type.hashCode();
    }

    /**
     * Returns a wildcard token, because the type is known only at runtime.
     */
    public static TypeToken<?> get(Type type) {
        return new TypeToken(type);
    }

    /**
     * A raw subclass, whose superclass is a plain Class, carries no type argument and is rejected.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if(superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            // For a direct anonymous subclass such as TypeToken<X>, the generic superclass is a
            // ParameterizedType.
            ParameterizedType parameterized = (ParameterizedType)superclass;
            // Only the first type argument is taken, because TypeToken declares exactly one.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    /**
     * This overload keeps T, so get(String.class) is a TypeToken<String> whose type is
     * String.class.
     */
    public static <T> TypeToken<T> get(Class<T> runtimeType) {
        return new TypeToken(runtimeType);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares only the type; rawType is derived from it and hashCode is its hash.
        if(o instanceof TypeToken) {
            TypeToken that = (TypeToken)o;
            return $Gson$Types.equals(this.type, that.type);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Returns the hash cached by the constructor, so equal tokens hash alike.
        return hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}

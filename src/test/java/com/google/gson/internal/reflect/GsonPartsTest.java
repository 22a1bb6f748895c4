/*
 * Unit tests for three Gson helpers: TypeToken's capture of a generic type, VersionUtils' reading
 * of the major Java version, and PreJava9ReflectionAccessor's opening of a private field. The
 * version test changes a system property and restores it in a finally block, so later tests see
 * the real value.
 */
package com.google.gson.internal.reflect;

import com.google.gson.reflect.TypeToken;
import com.google.gson.util.VersionUtils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The type token, the Java version and the accessor. */
public class GsonPartsTest {

    @Test
    public void typeTokenCapturesItsTypeArgument() {
        // The empty anonymous subclass is what lets TypeToken read List<String> from its generic
        // superclass.
        TypeToken<List<String>> captured = new TypeToken<List<String>>() {
        };
        Type listOfString = captured.getType();
        assertEquals(List.class, captured.getRawType());
        assertEquals("java.util.List<java.lang.String>", captured.toString());

        // A token built from the captured Type must equal the captured one and hash alike. It must
        // not equal the raw List token or the bare Type it wraps.
        TypeToken<?> made = TypeToken.get(listOfString);
        assertEquals(captured, made);
        assertEquals(captured.hashCode(), made.hashCode());
        assertNotEquals(captured, TypeToken.get(List.class));
        assertNotEquals(captured, listOfString);
        assertEquals(String.class, TypeToken.get(String.class).getType());
        assertThrows(NullPointerException.class, () -> TypeToken.get((Type) null));
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void rawTypeTokenIsRefused() {
        // Without a type argument there is no parameterized superclass to read, so construction
        // fails with this message.
        RuntimeException refused = assertThrows(RuntimeException.class, () -> new TypeToken() {
        });
        assertEquals("Missing type parameter.", refused.getMessage());
    }

    @Test
    public void javaVersionReadsBothSchemes() throws Exception {
        assertEquals(Runtime.version().feature(), VersionUtils.getMajorJavaVersion());
        assertTrue(VersionUtils.isJava9OrLater());
        // The private parser is called by reflection so it can be fed both schemes: 1.8.0_181 must
        // give 8, and 11.0.2 must give 11.
        Method parse = VersionUtils.class.getDeclaredMethod("determineMajorJavaVersion");
        parse.setAccessible(true);
        String running = System.getProperty("java.version");
        try {
            System.setProperty("java.version", "1.8.0_181");
            assertEquals(8, parse.invoke(null));
            System.setProperty("java.version", "11.0.2");
            assertEquals(11, parse.invoke(null));
        } finally {
            System.setProperty("java.version", running);
        }
    }

    @Test
    public void accessorOpensAPrivateMember() throws Exception {
        Field version = VersionUtils.class.getDeclaredField("majorJavaVersion");
        // canAccess(null) asks about a static field; it starts out closed, and after
        // makeAccessible the read matches the public getter.
        assertFalse(version.canAccess(null));
        new PreJava9ReflectionAccessor().makeAccessible(version);
        assertEquals(VersionUtils.getMajorJavaVersion(), version.get(null));
    }
}

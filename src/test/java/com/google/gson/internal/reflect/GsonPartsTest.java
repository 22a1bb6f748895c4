package com.google.b.b.b;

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

/** Jobs 12, 13 and 14: the type token, the Java version and the accessor. */
public class GsonPartsTest {

    @Test
    public void typeTokenCapturesItsTypeArgument() {
        com.google.b.c.a<List<String>> captured = new com.google.b.c.a<List<String>>() {
        };
        Type listOfString = captured.b();
        assertEquals(List.class, captured.a());
        assertEquals("java.util.List<java.lang.String>", captured.toString());

        com.google.b.c.a<?> made = com.google.b.c.a.a(listOfString);
        assertEquals(captured, made);
        assertEquals(captured.hashCode(), made.hashCode());
        assertNotEquals(captured, com.google.b.c.a.b(List.class));
        assertNotEquals(captured, listOfString);
        assertEquals(String.class, com.google.b.c.a.b(String.class).b());
        assertThrows(NullPointerException.class, () -> com.google.b.c.a.a(null));
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void rawTypeTokenIsRefused() {
        RuntimeException refused = assertThrows(RuntimeException.class, () -> new com.google.b.c.a() {
        });
        assertEquals("Missing type parameter.", refused.getMessage());
    }

    @Test
    public void javaVersionReadsBothSchemes() throws Exception {
        assertEquals(Runtime.version().feature(), com.google.b.e.a.a());
        assertTrue(com.google.b.e.a.b());
        Method parse = com.google.b.e.a.class.getDeclaredMethod("c");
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
        Field version = com.google.b.e.a.class.getDeclaredField("a");
        assertFalse(version.canAccess(null));
        new a().a(version);
        assertEquals(com.google.b.e.a.a(), version.get(null));
    }
}

package com.google.b.b.b;

import java.lang.reflect.AccessibleObject;

/**
 * Gson's reflection accessor type under its short name: makes a member accessible.
 */
public abstract class b {
    public abstract void a(AccessibleObject accessible);
}

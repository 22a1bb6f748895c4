package com.google.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Makes {@code AccessibleObject}s accessible unconditionally using reflection.
 */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {

  /**
   * Applies no access check of its own; the call fails only if the runtime refuses it.
   */
  @Override public void makeAccessible(AccessibleObject accessible) {
    // On a runtime with module restrictions, setAccessible can throw instead of opening the
    // member.
    accessible.setAccessible(true);
  }
}

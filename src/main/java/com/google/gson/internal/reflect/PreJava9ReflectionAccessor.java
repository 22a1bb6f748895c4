package com.google.b.b.b;

import java.lang.reflect.AccessibleObject;

/**
 * Makes {@code AccessibleObject}s accessible unconditionally using reflection.
 */
final class a extends b {

  /**
   * Applies no access check of its own; the call fails only if the runtime refuses it.
   */
  @Override public void a(AccessibleObject accessible) {
    accessible.setAccessible(true);
  }
}

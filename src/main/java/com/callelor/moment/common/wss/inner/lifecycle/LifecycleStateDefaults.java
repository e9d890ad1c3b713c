/*
 * Applies the default for updateUserState: when bit 2 of mask is set, the state becomes null
 * before the call reaches the given conditions. Super calls are rejected.
 */
package com.callelor.moment.common.wss.inner.lifecycle;

public abstract class LifecycleStateDefaults {
  public static void updateUserState$default(LocalConditionInterface conditions, UserStateType type, Object state, int mask, Object superCall) {
    if (superCall != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateUserState");
    } else {
      // Only bit 2 is checked; e.g. mask 3 still passes a null state, and mask 1 keeps the given
      // state.
      if ((mask & 2) != 0) {
        state = null;
      }

      conditions.updateUserState(type, state);
    }
  }
}

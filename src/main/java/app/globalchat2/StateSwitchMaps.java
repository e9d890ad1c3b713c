/*
 * Maps QueueState ordinals to switch case numbers: 1 for READY, 2 for QUEUED and 3 for BLOCKED,
 * leaving 0 for any other state.
 */
package app.globalchat2;

import app.globalchat.QueueState;

public abstract class StateSwitchMaps {
    public static final int[] $EnumSwitchMapping$0 = new int[QueueState.values().length];

    static {
        // Each try isolates one constant, so a missing one leaves its slot 0 without skipping the
        // rest.
        try {
            $EnumSwitchMapping$0[QueueState.READY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[QueueState.QUEUED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $EnumSwitchMapping$0[QueueState.BLOCKED.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton state that equals compares by type only. Its toString, "Idle", is the same text
 * PageIdleState returns.
 */
public final class LoadIdleState implements LoadState {
    public static final int $stable = 0;
    public static final LoadIdleState INSTANCE = new LoadIdleState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadIdleState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1191007588;
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}

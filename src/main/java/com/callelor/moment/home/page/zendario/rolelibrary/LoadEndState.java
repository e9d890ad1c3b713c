package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton state. Any LoadEndState is equal to INSTANCE and shares its fixed hashCode, so extra
 * instances still match.
 */
public final class LoadEndState implements LoadState {
    public static final int $stable = 0;
    public static final LoadEndState INSTANCE = new LoadEndState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadEndState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 731152715;
    }

    @Override
    public final String toString() {
        return "End";
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton state matched by type in equals. Its toString, "Loading", is shared with
 * PageLoadingState.
 */
public final class LoadLoadingState implements LoadState {
    public static final int $stable = 0;
    public static final LoadLoadingState INSTANCE = new LoadLoadingState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadLoadingState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -745397844;
    }

    @Override
    public final String toString() {
        return "Loading";
    }
}

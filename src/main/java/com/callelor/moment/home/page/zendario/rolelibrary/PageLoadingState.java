package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton state matched by type; its toString returns "Loading", the same as LoadLoadingState.
 */
public final class PageLoadingState implements PageState {
    public static final int $stable = 0;
    public static final PageLoadingState INSTANCE = new PageLoadingState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageLoadingState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -466024094;
    }

    @Override
    public final String toString() {
        return "Loading";
    }
}

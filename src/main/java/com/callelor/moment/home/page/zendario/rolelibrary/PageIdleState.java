package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton state matched by type; its toString, "Idle", is the same text LoadIdleState returns.
 */
public final class PageIdleState implements PageState {
    public static final int $stable = 0;
    public static final PageIdleState INSTANCE = new PageIdleState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageIdleState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1260881554;
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton page state whose equals checks only the type, so every instance equals INSTANCE.
 */
public final class PageEmptyState implements PageState {
    public static final int $stable = 0;
    public static final PageEmptyState INSTANCE = new PageEmptyState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageEmptyState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -436044045;
    }

    @Override
    public final String toString() {
        return "Empty";
    }
}

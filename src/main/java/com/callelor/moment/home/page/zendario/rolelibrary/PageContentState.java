package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton state; equals accepts any PageContentState, and the constant hashCode agrees with
 * that.
 */
public final class PageContentState implements PageState {
    public static final int $stable = 0;
    public static final PageContentState INSTANCE = new PageContentState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageContentState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 148855967;
    }

    @Override
    public final String toString() {
        return "Content";
    }
}

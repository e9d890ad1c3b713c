package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Carries no visibility flag; equals matches by type and hashCode is a constant.
 */
public final class QuickCreateVisibleEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final QuickCreateVisibleEvent INSTANCE = new QuickCreateVisibleEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickCreateVisibleEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1315658138;
    }

    @Override
    public final String toString() {
        return "QuickCreateVisible";
    }
}

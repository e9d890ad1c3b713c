package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Carries no data; equals is based on type, and toString gives "QuickCreateImageClick".
 */
public final class QuickCreateImageEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final QuickCreateImageEvent INSTANCE = new QuickCreateImageEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickCreateImageEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1982259833;
    }

    @Override
    public final String toString() {
        return "QuickCreateImageClick";
    }
}

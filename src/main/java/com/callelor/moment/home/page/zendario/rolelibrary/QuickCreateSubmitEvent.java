package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton event with no payload; equals is based on type, so any two submit events compare
 * equal.
 */
public final class QuickCreateSubmitEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final QuickCreateSubmitEvent INSTANCE = new QuickCreateSubmitEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickCreateSubmitEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -810484828;
    }

    @Override
    public final String toString() {
        return "QuickCreateSubmit";
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton event with no data; equals checks the type only, so any instance matches INSTANCE.
 */
public final class QuickCreateCancelEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final QuickCreateCancelEvent INSTANCE = new QuickCreateCancelEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickCreateCancelEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1286673914;
    }

    @Override
    public final String toString() {
        return "QuickCreateCancel";
    }
}

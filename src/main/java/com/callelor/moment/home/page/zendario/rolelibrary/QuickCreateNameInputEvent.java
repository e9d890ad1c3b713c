package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Holds no input value; all instances are equal and share one fixed hashCode.
 */
public final class QuickCreateNameInputEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final QuickCreateNameInputEvent INSTANCE = new QuickCreateNameInputEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickCreateNameInputEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 2017449203;
    }

    @Override
    public final String toString() {
        return "QuickCreateNameInput";
    }
}

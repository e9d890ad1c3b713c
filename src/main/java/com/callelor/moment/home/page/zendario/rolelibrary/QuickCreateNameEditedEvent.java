package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Carries no name text and only signals an edit; equals is based on type.
 */
public final class QuickCreateNameEditedEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final QuickCreateNameEditedEvent INSTANCE = new QuickCreateNameEditedEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickCreateNameEditedEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -2007545824;
    }

    @Override
    public final String toString() {
        return "QuickCreateNameEdited";
    }
}

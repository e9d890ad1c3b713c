package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton event; all instances are equal by type, and toString reads "LibraryConfirmClick".
 */
public final class LibraryConfirmEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final LibraryConfirmEvent INSTANCE = new LibraryConfirmEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LibraryConfirmEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1114345254;
    }

    @Override
    public final String toString() {
        return "LibraryConfirmClick";
    }
}

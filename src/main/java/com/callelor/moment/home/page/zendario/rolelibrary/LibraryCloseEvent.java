package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton event matched by type in equals; its toString reports "LibraryCloseClick", not the
 * class name.
 */
public final class LibraryCloseEvent implements LibraryEvent {
    public static final int $stable = 0;
    public static final LibraryCloseEvent INSTANCE = new LibraryCloseEvent();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LibraryCloseEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -2119933330;
    }

    @Override
    public final String toString() {
        return "LibraryCloseClick";
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton route; equals accepts any LibraryRoute, and toString gives "Library" rather than the
 * class name.
 */
public final class LibraryRoute implements RouteState {
    public static final int $stable = 0;
    public static final LibraryRoute INSTANCE = new LibraryRoute();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LibraryRoute)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 2059239993;
    }

    @Override
    public final String toString() {
        return "Library";
    }
}

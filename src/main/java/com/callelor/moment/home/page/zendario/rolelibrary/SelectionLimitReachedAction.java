package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Action: the selection limit has been reached.
 */
public final class SelectionLimitReachedAction implements RoleLibraryAction {
    public static final int $stable = 0;
    public static final SelectionLimitReachedAction INSTANCE = new SelectionLimitReachedAction();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Instances carry no state, so any SelectionLimitReachedAction equals any other one.
        if (!(other instanceof SelectionLimitReachedAction)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A fixed value keeps hashCode consistent with equals, because every instance compares
        // equal.
        return -1729218800;
    }

    @Override
    public String toString() {
        return "SelectionLimitReached";
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Action: dismiss the role library.
 */
public final class DismissAction implements RoleLibraryAction {
    public static final int $stable = 0;
    public static final DismissAction INSTANCE = new DismissAction();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Instances carry no state, so any DismissAction equals any other.
        if (!(other instanceof DismissAction)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A fixed value keeps hashCode consistent with equals, since all instances are equal.
        return 982017943;
    }

    @Override
    public String toString() {
        return "Dismiss";
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Action: pick an image for quick create.
 */
public final class PickQuickCreateImageAction implements RoleLibraryAction {
    public static final int $stable = 0;
    public static final PickQuickCreateImageAction INSTANCE = new PickQuickCreateImageAction();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Instances carry no state, so any PickQuickCreateImageAction equals any other one.
        if (!(other instanceof PickQuickCreateImageAction)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A fixed value keeps hashCode consistent with equals, because every instance compares
        // equal.
        return -39986202;
    }

    @Override
    public String toString() {
        return "PickQuickCreateImage";
    }
}

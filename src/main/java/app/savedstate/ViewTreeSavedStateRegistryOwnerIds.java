package app.savedstate;

/**
 * Ids used to find {@link SavedStateRegistryOwner}s in the view tree.
 */
public abstract class ViewTreeSavedStateRegistryOwnerIds {
    /**
     * Not final, so readers get the value at runtime rather than an inlined constant.
     */
    public static int view_tree_saved_state_registry_owner=2131362497;}

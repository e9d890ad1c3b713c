package app.navigationevent;

/**
 * Ids used to find {@link NavigationEventDispatcherOwner}s in the view tree.
 */
public abstract class ViewTreeNavigationEventIds {
    /**
     * Not final, so readers get the value at runtime rather than an inlined constant.
     */
    public static int view_tree_navigation_event_dispatcher_owner=2131362495;}

package app.navigationevent;

import androidx.navigationevent.NavigationEventDispatcher;

/**
 * Interface for an object that has a {@link NavigationEventDispatcher}.
 */
public interface NavigationEventDispatcherOwner {
    /**
     * Gives callers access to the dispatcher held by this owner.
     */
    NavigationEventDispatcher getNavigationEventDispatcher();
}

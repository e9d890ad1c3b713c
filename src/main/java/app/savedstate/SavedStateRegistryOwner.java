package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * SavedStateRegistryOwner is able to provide access to {@link SavedStateRegistry}:
 * {@link #getSavedStateRegistry()}
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {
    /**
     * Gives access to the registry that holds this owner's saved state.
     */
    SavedStateRegistry getSavedStateRegistry();
}

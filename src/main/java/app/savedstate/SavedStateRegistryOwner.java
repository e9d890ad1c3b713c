package app.savedstate;

import androidx.lifecycle.atax;

/**
 * SavedStateRegistryOwner is able to provide access to {@link SavedStateRegistry}:
 * {@link #getSavedStateRegistry()}
 */
public interface SavedStateRegistryOwner extends atax {
    /**
     * Gives access to the registry that holds this owner's saved state.
     */
    SavedStateRegistry getSavedStateRegistry();
}

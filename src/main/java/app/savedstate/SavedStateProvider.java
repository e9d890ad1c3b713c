package app.savedstate;

import android.os.Bundle;

/**
 * Interface marking a class that contributes to saved state.
 */

public interface SavedStateProvider {
    /**
     * Returns the Bundle this provider contributes to saved state.
     */
    public Bundle saveState();
}

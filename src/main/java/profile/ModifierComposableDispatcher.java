/*
 * Forwards a three-argument call to one of two loading composables, chosen by index. The call also
 * passes the Modifier captured at construction, ahead of the grid scope, Composer and Integer it
 * receives.
 */
package profile;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

public final class ModifierComposableDispatcher implements Function3
{
    public final int dispatchIndex;
    public final Modifier modifier;

    /**
     * The Modifier comes first and the index second, the reverse of the field order.
     */
    public ModifierComposableDispatcher( Modifier modifier, int i )
    {
        this.dispatchIndex = i;
        this.modifier = modifier;
    }

    @Override
    public Object invoke( Object first, Object second, Object third )
    {
        // Only index 0 has its own case; every other index runs RoleLoadingPlaceholder.
        switch ( this.dispatchIndex )
        {
            case 0:
                return ProfileComposables.RoleLoadingSmall$lambda$37( this.modifier, (LazyGridItemScope) first, (Composer) second, (Integer) third );
            default:
                return ProfileComposables.RoleLoadingPlaceholder$lambda$34( this.modifier, (LazyGridItemScope) first, (Composer) second, (Integer) third );
        }
    }
}

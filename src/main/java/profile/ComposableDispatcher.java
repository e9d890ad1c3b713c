/*
 * Routes a three-argument call to one of five composable bodies chosen by a fixed index, so one
 * Function3 type can stand in for each. invoke casts the three arguments to the types its target
 * needs. Most targets take a layout scope, the Composer and an Integer. Index 1 instead takes a
 * span scope, an Integer and a TabStoryItem.
 */
package profile;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.runtime.Composer;

import app.sticker.OcProfileLayerKt;
import app.share.preview.SavePreviewSingletons;
import app.share.preview.SelectablePreviewFrameSingletons;
import tab.TabStoryItem;

import kotlin.jvm.functions.Function3;

public final class ComposableDispatcher implements Function3
{
    /**
     * Set once in the constructor; it alone decides which body runs.
     */
    public final int dispatchIndex;

    public ComposableDispatcher( int i )
    {
        this.dispatchIndex = i;
    }

    @Override
    public Object invoke( Object first, Object second, Object third )
    {
        // Indexes 0 to 3 have cases. Any other value, not only 4, reaches default.
        switch ( this.dispatchIndex )
        {
            case 0:
                return UserProfileComposableLambdas.ProfileTabsGrid$lambda$27$lambda$26$lambda$23$lambda$22$lambda$19$lambda$18( (LazyGridItemScope) first, (Composer) second, (Integer) third );
            case 1:
                // This is the only case whose argument types differ from the scope, Composer,
                // Integer pattern; passing that pattern here throws ClassCastException.
                return ProfileComposables.ProfileTabsGrid$lambda$27$lambda$26$lambda$23$lambda$17( (LazyGridItemSpanScope) first, (Integer) second, (TabStoryItem) third );
            case 2:
                return OcProfileLayerKt.OcProfileLayer$lambda$84$lambda$80( (RowScope) first, (Composer) second, (Integer) third );
            case 3:
                return SavePreviewSingletons.boxContent( (BoxScope) first, (Composer) second, (Integer) third );
            default:
                return SelectablePreviewFrameSingletons.boxContent( (BoxScope) first, (Composer) second, (Integer) third );
        }
    }
}

/*
 * Works with an anchor State and a menu MutableState: selectors 0 to 2 pass a Density to three
 * overlay lambdas, and any other selector passes a Boolean to StoryPlayerKt.onToggled.
 */
package zendario.audio;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

import app.fenbelix.StoryPlayerKt;

public final class ToolbarOffsetCalculator implements Function1 {
    public final int selector;

    public final State anchorState;
    public final MutableState menuState;

    /**
     * i is stored as the selector.
     */
    public ToolbarOffsetCalculator(State anchorState, MutableState menuState, int i) {
        this.selector = i;
        this.anchorState = anchorState;
        this.menuState = menuState;
    }


    @Override
    public final Object invoke(Object obj) {
        switch ( this.selector ) {
            case 0:
                // The argument is cast to Density; another type throws ClassCastException.
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$15( this.anchorState, this.menuState, (Density) obj );
            case 1:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$16( this.anchorState, this.menuState, (Density) obj );
            case 2:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$17( this.anchorState, this.menuState, (Density) obj );
            default:
                // A null argument here throws NullPointerException on unboxing.
                return StoryPlayerKt.onToggled( this.anchorState, this.menuState, ( (Boolean) obj ).booleanValue() );
        }
    }
}

/*
 * Lets two MutableIntState holders be updated from one Function1: kind 0 passes them with
 * LayoutCoordinates to VoiceMenuActions.updateMenuBounds, and any other kind passes them with an
 * IntSize to updateTextContentSize.
 */
package app.dubbing.widget;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.IntSize;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalChatAddStorySurfaceKt;

// Shared callback class; kind selects which body runs.
public final class IntStateUpdater implements Function1 {
    public final int kind;
    public final MutableIntState offsetState;
    public final MutableIntState sizeState;

    /**
     * The first state argument becomes offsetState and the second sizeState; both handlers receive
     * them in that same order.
     */
    public IntStateUpdater(MutableIntState mutableIntState, MutableIntState mutableIntState2, int i) {
        this.kind = i;
        this.offsetState = mutableIntState;
        this.sizeState = mutableIntState2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {

        switch (this.kind) {
            case 0:
                return VoiceMenuActions.updateMenuBounds(
                        this.offsetState, this.sizeState, (LayoutCoordinates) obj);
            default:
                return GlobalChatAddStorySurfaceKt.updateTextContentSize(
                        this.offsetState, this.sizeState, (IntSize) obj);
        }
    }
}

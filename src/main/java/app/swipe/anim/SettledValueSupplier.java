/*
 * Defers reading the settled value of an AnchoredDraggableState until invoke runs, and routes the
 * read to one of two helpers chosen by kind.
 */
package app.swipe.anim;

import androidx.compose.foundation.gestures.AnchoredDraggableState;

import kotlin.jvm.functions.Function0;

public final class SettledValueSupplier implements Function0 {
    public final int kind;
    public final AnchoredDraggableState  state;

    public SettledValueSupplier (AnchoredDraggableState state , int kind){
        this.kind = kind;
        this.state = state;

    }

    @Override
    public final Object invoke() {
       Object returnValue ;
       // kind 0 uses the BottomSheetKt helper and every other kind uses SheetTracker; state is
       // already typed, so both casts always succeed.
       switch (kind){
           case 0:

               returnValue = BottomSheetKt.settledValueOf(
                   (AnchoredDraggableState)state);
               break;
            default:

                returnValue = SheetTracker.settledValueOf(
                                           (AnchoredDraggableState)state);


       }
       return returnValue;

    }


}

/*
 * Holds the full argument set for one of two composables and replays it when Compose invokes it
 * with a Composer and an Integer flag value. Each constructor fixes kind and fills the same
 * fields, but the two give them different meanings. invoke casts the Object and Function slots
 * back to the types that kind stored, so what a slot holds depends on which constructor built the
 * instance.
 */
package app.swipe.anim;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import app.zendario.keys.AsrButtonUiState;

import app.asr.AsrButtonKt;
import app.asr.RecordGestureCallback;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// kind 0 renders the base overlay, kind 1 the ASR button; the Object slots hold different types per kind.
public final class SheetContent implements Function2 {
    /**
     * Never passed in: the overlay constructor sets 0 and the ASR constructor sets 1.
     */
    public final int kind ;
    public final boolean enabled;
    public final boolean visible;
    /**
     * In kind 1 this slot holds enableHapticFeedback.
     */
    public final boolean expanded;
    /**
     * Forwarded by both kinds: fourth in the overlay call, last before the ints in the ASR call.
     */
    public final float heightFraction;
    public final Object firstArg;

    public final Object secondArg;
    /**
     * Kind 0 stores onIncomming here and kind 1 stores onGestureDismiss.
     */
    public final Function0 onDismiss;
    public final Object thirdArg;
    public final Object fourthArg;
    public final boolean dismissible;
    /**
     * Typed as Function so it can hold kind 0's Function3 and kind 1's Function2. Each branch
     * casts it back.
     */
    public final Function content;
    public final int extraA, extraB, extraC;


    /**
     * Builds kind 0. Transition and alignment go into firstArg and secondArg, and the cancel and
     * ok callbacks go into thirdArg and fourthArg.
     */
    public SheetContent(
            boolean enabled, boolean visible, boolean expanded,
            float heightFraction, TransitionType transition,
            Alignment contentAlignment,
            Function0 onIncomming, Function0 cancelButton,
            Function0 okButton, boolean backDismissible,
            Function3 content,
            int extraA, int extraB,
            int extraC) {
        this.enabled = enabled;
        this.visible = visible;
        this.expanded = expanded;
        this.heightFraction = heightFraction;
        this.firstArg = transition;
        this.secondArg = contentAlignment;
        this.onDismiss = onIncomming;
        this.thirdArg = cancelButton;
        this.fourthArg = okButton;
        this.dismissible = backDismissible;
        this.content = content;
        this.extraA = extraA;
        this.extraB = extraB;
        this.extraC = extraC;
        this.kind = 0;

    }

    @Override
    public Object invoke(Object firstObject, Object secondObject) {
        // Every kind other than 0 takes the ASR branch. Only the two constructors set kind, so in
        // practice that means kind 1.
        switch ( kind ){
            case 0:
                return BaseOverlayKt.recomposeBaseOverlay(
                        enabled,
                        visible,
                        expanded,
                        heightFraction,
                        (TransitionType) firstArg,
                        (Alignment) secondArg,
                        this.onDismiss,
                        (Function0) thirdArg,
                        (Function0) fourthArg,
                        dismissible,
                        (Function3) content,
                        extraA,
                        extraB,
                        extraC,
                        (Composer) firstObject,
                        (Integer) secondObject);
            default:
                // The order differs from the constructor's: after content come onDismiss,
                // expanded, dismissible and heightFraction, then the three ints.
                return  AsrButtonKt.renderAsrButton(
                        (Modifier) firstArg,
                        (AsrButtonUiState) secondArg,
                        enabled,
                        visible,
                        (Modifier) thirdArg,
                        (RecordGestureCallback) fourthArg,
                        (Function2) content,
                        onDismiss, expanded, dismissible, heightFraction,
                        extraA, extraB, extraC,
                        (androidx.compose.runtime.Composer) firstObject,
                        (Integer) secondObject);
        }
    }

    /**
     * Builds kind 1. modifier, uiState, row and gestureCallback fill the four Object slots, and A,
     * B and asrButtonDefaultA become extraA to extraC.
     */
    public SheetContent(Modifier modifier, AsrButtonUiState uiState,
                        boolean enabled,
                        boolean visible,
                        Modifier row, RecordGestureCallback gestureCallback,
                        Function2 sectionContent, Function0 onGestureDismiss,
                        boolean enableHapticFeedback ,
                        boolean backDismissible,
                        float heightFraction,
                        int A,
                        int B,
                        int asrButtonDefaultA) {
        kind = 1;
        this.firstArg = modifier;
        this.secondArg = uiState;
        this.enabled = enabled;
        this.visible = visible;
        this.thirdArg = row;
        this.fourthArg = gestureCallback;
        this.content = sectionContent;
        this.onDismiss = onGestureDismiss;
        this.expanded = enableHapticFeedback;
        this.dismissible =  backDismissible;
        this.heightFraction = heightFraction;
        this.extraA = A;
        this.extraB = B;
        this.extraC  =  asrButtonDefaultA;
    }
}

/*
 * Packages a label, a modifier, an enabled flag, a click callback and two flag ints so that a
 * Compose caller can supply the Composer and Integer later. Invoke routes them to one of four
 * label-style composables chosen by kind. The three constructors differ only in parameter order
 * and in whether kind is passed in or fixed, so callers must pick the one that matches their
 * argument order. Every target receives the values in one shared order, with the Composer placed
 * between the two flag ints.
 */
package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.compose.widgets.FeedbackReasonOverlayKt;
import traverse.TraverseGuideBubbleKt;
import search.SearchTabItemKt;

public final class LabelComposable implements Function2 {
    public final /* synthetic */ int kind;

    public final String label;
    public final boolean enabled;
    public final Modifier modifier;

    public final Function0 onClick;

    public final int changedFlags;
    public final int changedFlags2;

    /**
     * General form that takes the kind explicitly; passing 2 or 3 here gives the same routing as
     * the dedicated constructors below.
     */
    public LabelComposable( int changedFlags, int changedFlags2, int kind, Modifier modifier, String label, Function0 onClick, boolean enabled ) {
        this.kind = kind;
        this.label = label;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Always builds kind 2, the traverse guide bubble, from arguments given label first.
     */
    public LabelComposable( String label, Function0 onClick, Modifier modifier, boolean enabled, int changedFlags, int changedFlags2 ) {
        this.kind = 2;
        this.label = label;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Always builds kind 3, which reaches the default branch, from arguments given modifier first.
     */
    public LabelComposable( Modifier modifier, String label, boolean enabled, Function0 onClick, int changedFlags, int changedFlags2 ) {
        this.kind = 3;
        this.modifier = modifier;
        this.label = label;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke( Object arg0, Object arg1 ) {
        // The stored changedFlags is passed second and changedFlags2 seventh, after the Composer.
        // If a caller swaps these two ints in the constructor, the target receives them swapped
        // too.
        switch ( this.kind ) {
            case 0 :
                return GlobalChatMessageListKt.renderLabelButton(
                        this.modifier,
                        this.changedFlags,
                        this.label,
                        this.enabled,
                        this.onClick,
                        (Composer)(arg0),
                        this.changedFlags2,
                        (Integer)(arg1)
                );

            case 1 :
                return FeedbackReasonOverlayKt.renderReasonChip(
                        this.modifier,
                        this.changedFlags,
                        this.label,
                        this.enabled,
                        this.onClick,
                        (Composer)(arg0),
                        this.changedFlags2,
                        (Integer)(arg1)
                );

            case 2 :
                return TraverseGuideBubbleKt.updateCharacterTraverseGuideBubble(
                        this.modifier,
                        this.changedFlags,
                        this.label,
                        this.enabled,
                        this.onClick,
                        (Composer)(arg0),
                        this.changedFlags2,
                        (Integer)(arg1)
                );

            // Handles kind 3 and also any kind outside 0 to 2 given to the general constructor.
            default:
                return SearchTabItemKt.renderSearchTabItem(
                        this.modifier,
                        this.changedFlags,
                        this.label,
                        this.enabled,
                        this.onClick,
                        (Composer)(arg0),
                        this.changedFlags2,
                        (Integer)(arg1)
                );
        }
    }
}

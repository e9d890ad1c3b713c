/*
 * Lets six composables share one Function2 class by capturing an enabled flag, a content callback
 * and an int, then picking the target from the selector when Compose calls invoke with a Composer
 * and changed flags.
 */
package zendario.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.globalchat.GlobalChatRoleQuickRailKt;

import app.globalchat.ui.GlobalChatFormCards;

import friends.FriendsScreen;

import feed.widget.CharacterTraverseEndCardKt;

/**
 * Routes one Composer call to one of six composables picked by selector, each receiving enabled,
 * content and bits unchanged, except that selector 0 restarts with updateChangedFlags(bits | 1).
 */
public final class ComposableDispatch implements Function2 {
    /**
     * 0 through 4 pick named targets; every other value reaches traverseEndCardAddRole.
     */
    public final int selector;

    public final boolean enabled;
    public final Function0 content;
    /**
     * In cases 1 to 5 it goes ahead of the Composer while the incoming int from p2 goes after it.
     */
    public final int bits;

    public ComposableDispatch(boolean enabled, Function0 content, int bits, int selector) {
        this.selector = selector;
        this.enabled = enabled;
        this.content = content;
        this.bits = bits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch ( this.selector ) {
            case 0: {
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                // The lowest bit is set before updateChangedFlags, so bits 4 becomes 5 and bits 5
                // stays 5; p2 is not forwarded in this branch.
                KeyboardShowTrackingKt.KeyboardShowTrackingEffect(enabled, content, composer, RecomposeScopeImplKt.updateChangedFlags(bits | 1));
                // Returns Unit itself since KeyboardShowTrackingEffect's result is not passed
                // back.
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                return GlobalChatRoleQuickRailKt.quickAddCardContent( this.enabled, this.content, this.bits, composer, intValue );
            }
            case 2:
                // A non-Composer p1 or non-Integer p2 throws ClassCastException, as in the other
                // branches.
                return GlobalChatFormCards.startGenerateButton( this.enabled, this.content, this.bits, (Composer) p1, (Integer) p2 );
            case 3:
                return GlobalChatFormCards.createStyleGridCell( this.enabled, this.content, this.bits, (Composer) p1, (Integer) p2 );
            case 4: {
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                return FriendsScreen.friendsEmptyView( enabled, content, bits, composer, intValue );
            }
            default: {
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                return CharacterTraverseEndCardKt.traverseEndCardAddRole( enabled, content, bits, composer, intValue );
            }
        }
    }
}

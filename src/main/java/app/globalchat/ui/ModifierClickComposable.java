/*
 * Captures a modifier, an enabled flag, a click callback and two flag ints. When a Compose caller
 * supplies the Composer and Integer, it renders one of six clickable composables selected by kind.
 * All six targets take the same argument order, so the constructors vary only in how the values
 * arrive, and the kind alone decides which target runs.
 */
package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import zendario.input.ZendaRioInputBarKt;
import selroto.album.widget.FenviBexRoleFooterKt;
import friends.FriendsScreenKt;
import share.RecommendFriendsUi;
import profilecard.ProfileRoleCreateCardKt;

public final class ModifierClickComposable implements Function2 {
    public final /* synthetic */ int kind;
    public final Modifier modifier;
    public final boolean enabled;

    public final Function0 onClick;

    public final int changedFlags;
    public final int changedFlags2;

    /**
     * Takes the modifier first and the kind as a parameter. This constructor and the enabled-first
     * one below can each produce any kind, including 4.
     */
    public ModifierClickComposable( Modifier modifier, boolean enabled, Function0 onClick, int changedFlags, int changedFlags2, int kind ) {
        this.kind = kind;
        this.modifier = modifier;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Fixes kind 4, which routes to the profile role-create card, and takes the click callback
     * first.
     */
    public ModifierClickComposable( Function0 onClick, boolean enabled, Modifier modifier, int changedFlags, int changedFlags2 ) {
        this.kind = 4;
        this.onClick = onClick;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Takes the enabled flag first and an explicit kind. Given the same values, it fills the
     * fields exactly as the modifier-first constructor does.
     */
    public ModifierClickComposable( boolean enabled, Function0 onClick, Modifier modifier, int changedFlags, int changedFlags2, int kind ) {
        this.kind = kind;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke( Object arg0, Object arg1 ) {
        // Every target receives modifier, enabled, onClick, changedFlags and changedFlags2, then
        // the Composer and Integer from this call. For example, a kind 3 instance built with flags
        // 6 and 0 calls the invite button with 6 and 0 before the Composer.
        switch ( this.kind ) {
            case 0 :
                return GlobalChatMessageListKt.scrollToBottomButton(
                        this.modifier,
                        this.enabled,
                        this.onClick,
                        this.changedFlags,
                        this.changedFlags2,
                        (Composer)(arg0),
                        (Integer)(arg1)
                );

            case 1 :
                return ZendaRioInputBarKt.composeInputBarRow(
                        this.modifier,
                        this.enabled,
                        this.onClick,
                        this.changedFlags,
                        this.changedFlags2,
                        (Composer)(arg0),
                        (Integer)(arg1)
                );

            case 2 :
                return FenviBexRoleFooterKt.recompose(
                        this.modifier,
                        this.enabled,
                        this.onClick,
                        this.changedFlags,
                        this.changedFlags2,
                        (Composer)(arg0),
                        (Integer)(arg1)
                );

            case 3 :
                return FriendsScreenKt.invokeFriendsInviteButton(
                        this.modifier,
                        this.enabled,
                        this.onClick,
                        this.changedFlags,
                        this.changedFlags2,
                        (Composer)(arg0),
                        (Integer)(arg1)
                );

            case 4 :
                return ProfileRoleCreateCardKt.profileRoleCreateCardUpdate(
                        this.modifier,
                        this.enabled,
                        this.onClick,
                        this.changedFlags,
                        this.changedFlags2,
                        (Composer)(arg0),
                        (Integer)(arg1)
                );

            // Kind 5 and every value outside 0 to 4 land on the recommend confirm button.
            default:
                return RecommendFriendsUi.recommendConfirmButtonRestart(
                        this.modifier,
                        this.enabled,
                        this.onClick,
                        this.changedFlags,
                        this.changedFlags2,
                        (Composer)(arg0),
                        (Integer)(arg1)
                );
        }
    }
}

/*
 * Holds a modifier, a callback and two integers so that a composable can be called again later
 * through the two-argument Function2 interface, with a Composer and an integer as arguments. The
 * kind value set at construction picks which of thirteen composable functions, spread across
 * different screens, invoke() calls. Every branch passes the same stored values in the same order,
 * followed by the Composer and integer it received. The two constructors differ only in parameter
 * order and fill identical fields.
 */
package app.globalchat;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.comment.ui.CommentOverlayKt;
import app.fenbelix.FenbeLixFeedCardKt;
import app.creator2.CreatorTabGuideBubbleKt;
import app.onboarding.BraroTiaScreenKt;
import app.rolesearch.ui.SearchLoadErrorKt;
import app.sticker.UserProfileTitleKt;
import animation.FenbeLixIntroScreens;
import avatar.AvatarUploadKt;
import selroto.album.widget.FenviBexCardsKt;
import feed.widget.CharacterTraverseEndCardKt;
import feed.EndCardWidgetKt;

public final class ComposableWrapper implements Function2 {

    // Selects which composable invoke() re-renders.
    public final int kind;

    /**
     * Callback passed unchanged as the second argument to whichever composable kind selects.
     */
    public final Function0 action;

    /**
     * Layout modifier forwarded as the first argument to every target.
     */
    public final Modifier modifier;

    /**
     * Passed through as the third argument of every target, and never read or altered here.
     */
    public final int changed;

    /**
     * Passed through as the fourth argument of every target.
     */
    public final int defaults;

    /**
     * Takes the modifier first, while the constructor below takes the callback first; both fill
     * the same fields, so callers may use either order.
     */
    public ComposableWrapper(Modifier modifier, Function0 function0, int i, int i2, int i3) {
        this.kind = i3;
        this.modifier = modifier;
        this.action = function0;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i = this.kind;
        Modifier m = this.modifier;
        Function0 f0 = this.action;
        // Kinds 0 to 11 have explicit cases, and any other value, such as 12 or -1, reaches the
        // default branch and calls the avatar upload composable.
        switch (i) {
            case 0: {
                // p1 must be a Composer and p2 a non-null Integer, otherwise the cast or the
                // unboxing throws when invoke runs rather than at construction.
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return GlobalChatPreviewKt.renderFenbeLixUnavailable(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 1: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return FenviBexCardsKt.errorCardContent(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 2: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return CommentOverlayKt.renderCommentPanel(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 3: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return FenbeLixFeedCardKt.FenbeLixExitButton(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 4: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return EndCardWidgetKt.renderEndCard(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 5: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return CharacterTraverseEndCardKt.oneClickButton(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 6: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return CharacterTraverseEndCardKt.traverseDescriptionEntry(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 7: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                // Kinds 7 and 8 call two different functions that are both named invokeCloseButton
                // and are told apart only by their owning class.
                return FenbeLixIntroScreens.invokeCloseButton(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 8: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return BraroTiaScreenKt.invokeCloseButton(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 9: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return CreatorTabGuideBubbleKt.recomposeGuideBubble(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 10: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return SearchLoadErrorKt.invokeSearchLoadError(m, f0, this.changed, this.defaults, comp, intValue);
            }
            case 11: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return UserProfileTitleKt.replayOcTitleBar(m, f0, this.changed, this.defaults, comp, intValue);
            }
            default: {
                Composer comp = (Composer)p1;
                int intValue = (Integer)p2;
                return AvatarUploadKt.areaUpdate(m, f0, this.changed, this.defaults, comp, intValue);
            }
        }
    }

    public ComposableWrapper(Function0 function0, Modifier modifier, int i, int i2, int i3) {
        this.kind = i3;
        this.action = function0;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }
}

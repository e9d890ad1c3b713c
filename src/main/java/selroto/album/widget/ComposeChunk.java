/*
 * Replays a composable call that takes a modifier, a text and two flag ints. When Compose invokes
 * it with a Composer and an int, classId chooses one of nine targets. Every branch passes the same
 * arguments in the same order, so all targets share one parameter shape. The five-argument
 * constructor takes classId explicitly, while the four-argument one always sets it to 0, the
 * creator-role empty content.
 */
package selroto.album.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.compose.content.CharacterReplacementComponents;
import app.fenbelix.FenbeLixFeedCardKt;

import feed.card.FeedCardOverlayWidgets;
import feed.widget.FeedWidgetsKt;

import kotlin.jvm.functions.Function2;

import brarotia.stage.ConfirmStageLayoutKt;

import traverse.CharacterTraverseKt;

public final class ComposeChunk implements Function2 {
    // Selects which target the lambda forwards to.
    public final int classId;

    /**
     * text is the only payload besides the modifier, and every target receives it in the third
     * position.
     */
    public final String text;

    public final Modifier modifier;
    public final int changed;

    public final int defaults;

    /**
     * The arguments come in the order changed, defaults, classId, modifier, text. Values 0 through
     * 7 pick a named branch; any other value, 8 or higher or negative, goes to the boxed name-area
     * function.
     */
    public ComposeChunk(int changed, int defaults, int classId, Modifier modifier, String text) {
        this.classId = classId;
        this.text = text;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * The argument order differs from the field order: defaults is passed after the Composer, and
     * the int Compose supplies comes last. A wrong obj type or a null obj2 fails before any target
     * runs.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Case 7 and the default both call into the confirm stage layout, but into two different
        // functions, so 7 and 8 render differently.
        switch (this.classId) {
            case 0:
                return CreatorRoleComponents.updateCreatorRoleEmptyContent(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            case 1:
                return FenbeLixFeedCardKt.clearScreenExitHintContent(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            case 2:
                return CharacterReplacementComponents.Hint(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            case 3:
                return CharacterTraverseKt.updateTraverseCardGlowBackground(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            case 4:
                return FeedWidgetsKt.updateHintText(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            case 5:
                return FeedWidgetsKt.updateHintBackground(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            case 6:
                return FeedCardOverlayWidgets.feedAuthorNameLambda(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            case 7:
                return ConfirmStageLayoutKt.recomposeNameAreaIdentity(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
            default:
                return ConfirmStageLayoutKt.recomposeNameAreaIdentityBoxed(this.modifier, this.changed, this.text, (Composer) obj, this.defaults, ((Integer) obj2).intValue());
        }
    }

    /**
     * Always sets classId to 0, so instances from this constructor always call the creator-role
     * empty content.
     */
    public ComposeChunk(Modifier modifier, String text, int changed, int defaults) {
        this.classId = 0;
        this.modifier = modifier;
        this.text = text;
        this.changed = changed;
        this.defaults = defaults;
    }
}

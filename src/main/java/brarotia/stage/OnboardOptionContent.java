/*
 * Restarts the content of one option, choosing between a confirm-stage option labelled by a String
 * and a sticker-stage option; the constructor used fixes kind and the types stored in option and
 * callback.
 */
package brarotia.stage;

import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OnboardOptionContent implements Function2 {
    // 0: confirm-stage option with a text label, otherwise a sticker-stage option
    public final int kind;
    public final Object option;
    /**
     * Stored as the general Function type because kind 0 keeps a Function1 and kind 1 a Function0;
     * each constructor stores the exact types its case later casts to, so those casts match.
     */
    public final Function callback;
    public final boolean selected;
    public final float progress;
    public final int flags;

    public OnboardOptionContent(OnboardQuestionOption option, boolean selected, float progress, Function0 callback, int flags) {
        this.kind = 1;
        this.option = option;
        this.selected = selected;
        this.progress = progress;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0: return ConfirmStageLayoutKt.recomposeConfirmOption(this.selected, this.progress, (String) this.option, (Function1) this.callback, this.flags, (Composer) o, ((Number) o1).intValue());
            default: return StickerStageLayoutKt.recomposeStickerOptionItem((OnboardQuestionOption) this.option, this.selected, this.progress, (Function0) this.callback, this.flags, (Composer) o, ((Number) o1).intValue());
        }
    }

    /**
     * Argument order, with the boolean and float first and a String option, is what selects kind 0
     * over kind 1.
     */
    public OnboardOptionContent(boolean selected, float progress, String option, Function1 callback, int flags) {
        this.kind = 0;
        this.selected = selected;
        this.progress = progress;
        this.option = option;
        this.callback = callback;
        this.flags = flags;
    }
}

/*
 * Wraps a flag, an index and one typed object in a no-argument function whose kind depends on
 * which constructor runs. It forwards them, in that constructor's own order, to a helper in
 * GlobalZenroBexInput, StoryFeedCardKt or StickerStageLayoutKt.
 */
package app.chat;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import brarotia.stage.StickerStageLayoutKt;
import story.StoryFeedCardKt;

public final class StateFunction0 implements Function0
{
    public final boolean flag;
    public final int index;
    /**
     * Holds a GlobalZenroBexInput, a State or a Function1, depending on the constructor. Invoke
     * casts it back to the type that constructor accepted, so this cast cannot fail.
     */
    public final Object function;
    public final int kind;

    public StateFunction0(final GlobalZenroBexInput function, final boolean flag, final int index) {
        this.kind = 0;
        this.flag = flag;
        this.function = function;
        this.index = index;
    }

    /**
     * Kind 2 has no case and runs through default, which calls onSelectionAttempt$lambda$1 with
     * index, flag and the function.
     */
    public StateFunction0(final int index, final boolean flag, final Function1 function) {
        this.kind = 2;
        this.flag = flag;
        this.index = index;
        this.function = function;
    }

    /**
     * Kind 1 hands flag before index to shouldShowPageIndicator$lambda$14, the reverse of this
     * constructor's parameter order.
     */
    public StateFunction0(final boolean flag, final int index, final State function) {
        this.kind = 1;
        this.flag = flag;
        this.index = index;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default:
                return StickerStageLayoutKt.onSelectionAttempt$lambda$1(this.index, this.flag, (Function1)this.function);
            case 1:
                return StoryFeedCardKt.shouldShowPageIndicator$lambda$14(this.flag, this.index, (State)this.function);
            case 0:
                return GlobalZenroBexInput.onCharacterImageChanged$lambda$47((GlobalZenroBexInput)this.function, this.flag, this.index);
        }
    }
}

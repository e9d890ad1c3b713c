/*
 * Restarts a step title, rendered either as the confirm-stage title or as the animated title, with
 * the same title and animation state passed to both helpers.
 */
package brarotia.stage;

import androidx.compose.runtime.Composer;

import app.onboarding.IntroAnimationState;

import kotlin.jvm.functions.Function2;

public final class StepContent implements Function2 {
    // 0: confirm-stage title, otherwise the animated title
    public final int kind;
    public final String title;
    public final IntroAnimationState state;

    public StepContent(String title, IntroAnimationState state) {
        this.kind = 0;
        this.title = title;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0: return ConfirmStageLayoutKt.recomposeConfirmTitle(this.title, this.state, (Composer) o, ((Number) o1).intValue());
            default: return AnimatedTitleKt.recomposeAnimatedTitle(this.title, this.state, (Composer) o, ((Number) o1).intValue());
        }
    }

    /**
     * Only the parameter order differs from the first constructor: state before title yields kind
     * 1, the animated title.
     */
    public StepContent(IntroAnimationState state, String title) {
        this.kind = 1;
        this.state = state;
        this.title = title;
    }
}

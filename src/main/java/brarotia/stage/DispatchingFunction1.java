/*
 * One Function1 class stands in for many single-argument callbacks: the kind fixed at construction
 * picks which static helper runs, and invoke casts its argument to that helper's parameter type
 * before forwarding it. The instance captures nothing but kind, so the helper chosen depends only
 * on kind, and the helper's return value is handed back unchanged.
 */
package brarotia.stage;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.core.AnimationVector1D;
import androidx.compose.animation.core.KeyframesSpec;
import androidx.compose.foundation.lazy.LazyListScope;

import kotlin.jvm.functions.Function1;

import app.compose5.TopBannerDialogHandler2;
import app.compose5.TopBannerDialogKt;
import app.compose5.TopBannerDialogState;
import app.draft.DraftCompletionDialogManager;
import app.navigation2.BraraFenKey;
import app.navigation2.GlobalZenroBexKey;
import app.navigation2.NavDisplayHostKt;
import app.popup.DailyRewardDialogKt;
import app.ui.anim.FloatingBreathingModifierKt;
import app.ui.anim.PulseAnimation;
import app.ui.anim.ScaleUpAnimation;
import ndwi.ScreenVisibilityLambda;
import dialog.DialogEntry;
import app.dialog3.DialogManager;
import app.dialog3.LayerSlot;

public final class DispatchingFunction1 implements Function1 {
    // Selects which lambda body this instance runs
    public final int kind;

    /**
     * No check ties kind to a valid case; an out-of-range value is accepted here and only shows up
     * later by falling to the default branch.
     */
    public DispatchingFunction1(int kind) {
        this.kind = kind;
    }

    /**
     * The argument must match the type the selected case casts to, for example a Long for kinds 3,
     * 4 and 11 or a LayerSlot for kinds 12 and 13; any other type throws ClassCastException before
     * the helper runs.
     */
    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: return ConfirmStageLayoutKt.ignoreFlagChange((Boolean) value);
            case 1: return ConfirmStageLayoutKt.fadeTogetherTransition((AnimatedContentTransitionScope) value);
            case 2: return StickerStageLayoutKt.noOpFloat((Float) value);
            case 3: return OptionChangeTracker.ignoreFirstFrame((Long) value);
            case 4: return OptionChangeTracker.ignoreSecondFrame((Long) value);
            case 5: return TextInputStageLayoutKt.populateQuestionItems((LazyListScope) value);
            case 6: return TextInputStageLayoutKt.lazyItemKey((Integer) value);
            case 7: return PulseAnimation.configure((KeyframesSpec.KeyframesSpecConfig) value);
            case 8: return ScaleUpAnimation.configure((KeyframesSpec.KeyframesSpecConfig) value);
            case 9: return FloatingBreathingModifierKt.toAnimationVector((Float) value);
            case 10: return FloatingBreathingModifierKt.toFloatValue((AnimationVector1D) value);
            case 11: return ScreenVisibilityLambda.onFrameTime((Long) value);
            case 12: return DialogManager.clearCompletedSlot((LayerSlot) value);
            case 13: return DialogManager.clearDismissedSlot((LayerSlot) value);
            case 14: return TopBannerDialogKt.ignoreText((String) value);
            case 15: return TopBannerDialogKt.negateOffset((Integer) value);
            case 16: return TopBannerDialogKt.negateHeight((Integer) value);
            case 17: return TopBannerDialogKt.negateDelay((Integer) value);
            case 18: return TopBannerDialogHandler2.noOpCallback((String) value);
            case 19: return TopBannerDialogHandler2.matchesAnyDialog((TopBannerDialogState) value);
            case 20: return TopBannerDialogState.ignoreDismiss((String) value);
            // Kinds 20 and 21 both take a String and call ignoreDismiss, but on different owners:
            // the TopBannerDialogState class for 20 and its Companion for 21.
            case 21: return TopBannerDialogState.Companion.ignoreDismiss((String) value);
            case 22: return DraftCompletionDialogManager.isDraftDialog((DialogEntry) value);
            case 23: return DailyRewardDialogKt.ignoreText((String) value);
            case 24: return DailyRewardDialogKt.negateEnterOffset((Integer) value);
            case 25: return DailyRewardDialogKt.negateExitOffset((Integer) value);
            case 26: return DailyRewardDialogKt.negateDuration((Integer) value);
            case 27: return NavDisplayHostKt.resolveEntryKey((BraraFenKey) value);
            case 28: return NavDisplayHostKt.resolveScreenKey((GlobalZenroBexKey) value);
            // Every kind outside 0 to 28, such as 29 or -1, ends here and needs an
            // AnimatedContentTransitionScope argument.
            default: return NavDisplayHostKt.enterTransition((AnimatedContentTransitionScope) value);
        }
    }
}

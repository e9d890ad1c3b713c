/*
 * A Kotlin Function0 that captures only an integer kind. Its invoke returns what one of 30
 * zero-argument calls produces: no-op actions, use-case and view-model providers for onboarding
 * and deep-link processors, initial state holders for stage layouts, and dialog-queue accessors.
 * Nothing is computed at construction; the chosen call runs each time invoke does.
 */
package feed.widget;

import kotlin.jvm.functions.Function0;

import app.deeplink2.DeepLinkHelper;
import neai.CreatorDeepLinkProcessor;
import neai.FeedsDeepLinkProcessor;
import neai.QuestionDeepLinkProcessor;
import app.deeplink2.processor.TemplateDeepLinkProcessor;
import app.deeplink2.processor.TopicDeepLinkProcessor;
import app.dialog3.MainDialogLayerKt;
import app.intro.content.PublishShareItemCardKt;
import app.onboarding.BraroTiaScreenKt;
import app.onboarding.BraroTiaViewModel;
import app.ui.anim.ContentDrawKt;
import quatevik.DialogQueue;
import brarotia.stage.ConfirmStageLayoutKt;
import brarotia.stage.TextInputStageLayoutKt;
import brarotia.stage.UploadStageLayoutKt;

public final class ProviderFunction0 implements Function0 {
    /**
     * Values 0 to 28 map to their own case. Every other int, negative ones included, reaches the
     * DialogQueue.markShowing branch.
     */
    public final int kind;

    public ProviderFunction0(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Example: new ProviderFunction0(13).invoke() returns
        // UploadStageLayoutKt.createStartedState(). Calling invoke twice runs that call twice, so
        // whether both results are the same object depends on the called method, not on this
        // class.
        switch (this.kind) {
            case 0:
                return ProgressIndicatorKt2.emptyAction();
            case 1:
                return PublishShareItemCardKt.emptyAction();
            case 2:
                return BraroTiaScreenKt.onNoOp();
            case 3:
                return BraroTiaViewModel.provideModifyUserProfileUseCase();
            case 4:
                return BraroTiaViewModel.provideOnboardStepUseCase();
            case 5:
                return BraroTiaViewModel.provideGetOnboardQuestionOptionsUseCase();
            case 6:
                return BraroTiaViewModel.provideSubmitOnboardStepUseCase();
            case 7:
                return BraroTiaViewModel.provideSubmitOnboardUseCase();
            case 8:
                return BraroTiaViewModel.provideSkipOnboardUseCase();
            case 9:
                return BraroTiaViewModel.provideImageUploadUseCase();
            // Kinds 10 through 14 each produce an initial state holder for one stage layout. Each
            // invoke makes a fresh call, so one instance can seed several holders.
            case 10:
                return ConfirmStageLayoutKt.createFlagState();
            case 11:
                return ConfirmStageLayoutKt.createBooleanState();
            case 12:
                return TextInputStageLayoutKt.createTextCardVisibilityState();
            case 13:
                return UploadStageLayoutKt.createStartedState();
            case 14:
                return UploadStageLayoutKt.createCycleState();
            case 15:
                return ContentDrawKt.unitAction();
            case 16:
                return DeepLinkHelper.createUpdateDialogDateCache();
            case 17:
                return DeepLinkHelper.createMarkNotificationsAsReadUseCase();
            case 18:
                return DeepLinkHelper.createLaunchViewModel();
            case 19:
                return CreatorDeepLinkProcessor.createUseCase();
            case 20:
                return FeedsDeepLinkProcessor.getBatchStoryUseCase();
            case 21:
                return TemplateDeepLinkProcessor.getTemplateDetailUseCase();
            case 22:
                return QuestionDeepLinkProcessor.getMemeTemplateDetailUseCase();
            case 23:
                return QuestionDeepLinkProcessor.getProcessTemplateJumpUseCase();
            case 24:
                return TopicDeepLinkProcessor.getTopicDetailUseCase();
            case 25:
                return MainDialogLayerKt.onRatingDismissed();
            case 26:
                return MainDialogLayerKt.triggerDeferredWork();
            case 27:
                return DialogQueue.getCoroutineScope();
            case 28:
                return DialogQueue.isQueueEmpty();
            // Catch-all branch: any kind outside 0 to 28 calls markShowing rather than throwing.
            default:
                return DialogQueue.markShowing();
        }
    }
}

/*
 * Adapts thirty no-argument call sites to Kotlin's Function0. Kind alone picks which static
 * function to call, and invoke returns that function's result as is. Nothing else is captured, so
 * one instance always gives the same call.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;

import app.jalrarel.GlobalZenroBexFormFeature;
import app.chat.GlobalZenroBexInput;
import app.home.generation.GenerationFeature;
import app.home.generation.GenerationQueueDefaults;

// Shared no-argument lambda; kind selects which call it runs.
public final class IntLambda implements Function0 {

    /**
     * Set once in the constructor and only read by invoke's switch.
     */
    public final int kind;

    /**
     * Only the case number is stored, and there is no range check. An out-of-range value falls
     * through to the default branch on invoke.
     */
    public IntLambda(int kind) {
        this.kind = kind;
    }

    /**
     * Each case makes one static call and returns its result untouched.
     */
    @Override public final Object invoke() {
        switch (kind) {
            case 0:
                // Cases 0 to 2 call GlobalZenroBexScreenKt, and case 3 calls the view model's
                // factory.
                return GlobalZenroBexScreenKt.rememberCreatorPanelState();
            case 1:
                return GlobalZenroBexScreenKt.rememberStoryEditState();
            case 2:
                return GlobalZenroBexScreenKt.rememberDebugFeedbackSubmitting();
            case 3:
                return GlobalZenroBexViewModel2.createRemixTemplateUseCase();
            case 4:
                // Creates a fresh IntItem on each call, separate from the one ChatHistoryPageSize
                // caches.
                return app.globalchat.ChatHistoryPageSize.createPageSizeCache();
            case 5:
                // Cases 5 to 11 call helpers in the preview, quick rail, delay config and top
                // component classes.
                return GlobalChatPreviewKt.noOpAction();
            case 6:
                return GlobalChatPreviewKt.createEmptyAction();
            case 7:
                return GlobalChatRoleQuickRailKt.noOp();
            case 8:
                return GlobalChatDelayConfig.getOriginalDelayConfig();
            case 9:
                return GlobalChatTopComponents.createTopComponentState();
            case 10:
                return GlobalChatTopComponents.noOpAction2();
            case 11:
                return GlobalChatTopComponents.noOpAction();
            case 12:
                // Cases 12 to 17 all call ZendaRioController.
                return app.jalrarel.ZendaRioController.createDefaultCallback();
            case 13:
                return app.jalrarel.ZendaRioController.provideContext();
            case 14:
                return app.jalrarel.ZendaRioController.resetModifyCharacter();
            case 15:
                return app.jalrarel.ZendaRioController.submitStoryboardReferImagesUpdate();
            case 16:
                return app.jalrarel.ZendaRioController.detachedStore();
            case 17:
                return app.jalrarel.ZendaRioController.createDetachedScope();
            case 18:
                // Cases 18 to 26 call the form feature, the queue defaults and the
                // GenerationFeature.
                return GlobalZenroBexFormFeature.resolveUserTextEditMode();
            case 19:
                return GlobalZenroBexFormFeature.clearEditMode();
            case 20:
                return GenerationQueueDefaults.ignoreResult();
            case 21:
                return GenerationQueueDefaults.ignoreCompletion();
            case 22:
                return GenerationFeature.contextProvider();
            case 23:
                return GenerationFeature.sendProjectBackgroundRequest();
            case 24:
                return GenerationFeature.detachedStore();
            case 25:
                return GenerationFeature.store();
            case 26:
                return GenerationFeature.clearCallback();
            case 27:
                return GlobalZenroBexInput.clearAll();
            case 28:
                return GlobalZenroBexInput.clearPendingState();
            default:
                // Reached for 29 and for any kind outside 0 to 28.
                return GlobalZenroBexInput.clearWithNoArgs();
        }
    }
}

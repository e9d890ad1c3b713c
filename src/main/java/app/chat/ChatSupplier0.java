/*
 * Turns a bare integer into a no-argument function that calls one static method across four
 * classes and returns its result. The instance holds only kind, so two instances with the same
 * kind behave alike and nothing from the caller is captured.
 */
package app.chat;

import kotlin.jvm.functions.Function0;

import app.conversation.mode.CreationInspirationViewModel;
import preview.StoryPreviewController;
import app.overlay.queue.QueueDialogs;

/**
 * Selects a no-argument call by kind: 0 to 9 call GlobalZenroBexInput, 10 to 18
 * CreationInspirationViewModel, 19 to 21 QueueDialogs, and 22 to 28 StoryPreviewController.
 */
public final class ChatSupplier0 implements Function0
{
    /**
     * Fixed at construction. Values outside 0 to 28 are accepted too and fall to the default case.
     */
    public final int kind;

    public ChatSupplier0(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Cases are listed from 28 down to 0, but matching is by value, so their order carries no
        // meaning. Every listed kind returns directly, with no fall-through between cases.
        switch (this.kind) {
            // Reached by every unlisted kind, so 29, 100 or -1 all call getTotalPoints.
            // StoryPreviewController therefore also serves any kind outside 0 to 28.
            default:
                return StoryPreviewController.getTotalPoints();
            case 28:
                return StoryPreviewController.contextProvider_delegate$lambda$0();
            case 27:
                return StoryPreviewController.clearPendingRequests$lambda$110$lambda$111();
            case 26:
                return StoryPreviewController.clearUnlockState$lambda$106$lambda$107();
            case 25:
                return StoryPreviewController.clearEditingState$lambda$103$lambda$104();
            case 24:
                return StoryPreviewController.deleteDraftUseCase_delegate$lambda$0();
            case 23:
                return StoryPreviewController.publishFenbeLixUseCase_delegate$lambda$0();
            case 22:
                return StoryPreviewController.publishStoryUseCase_delegate$lambda$0();
            case 21:
                return QueueDialogs.noopDismissAction$lambda$5();
            case 20:
                return QueueDialogs.noopNormalDialogAction$lambda$3();
            case 19:
                return QueueDialogs.noopFallbackDialogAction$lambda$1();
            case 18:
                return CreationInspirationViewModel.getDetachedState();
            case 17:
                return CreationInspirationViewModel.defaultUiState$lambda$0();
            case 16:
                return CreationInspirationViewModel.currentAutoTrigger();
            case 15:
                return CreationInspirationViewModel.blankUiState$lambda$0();
            case 14:
                return CreationInspirationViewModel.isBindInputActive();
            case 13:
                return CreationInspirationViewModel.emptyUiState$lambda$0();
            case 12:
                return CreationInspirationViewModel.getRevealDelayMs();
            case 11:
                return CreationInspirationViewModel.getDetachedScope();
            case 10:
                return CreationInspirationViewModel.isClearRequested();
            case 9:
                return GlobalZenroBexInput.resolveUserTextEditMode$lambda$1();
            case 8:
                return GlobalZenroBexInput.onAsrActivityChanged$lambda$73();
            case 7:
                return GlobalZenroBexInput.detachedScope$lambda$0();
            case 6:
                return GlobalZenroBexInput.pendingDraftState$lambda$72();
            case 5:
                return GlobalZenroBexInput.contextProvider$lambda$0();
            case 4:
                return GlobalZenroBexInput.maybeStartPendingAddStorySession$lambda$43();
            case 3:
                return GlobalZenroBexInput.onAsrStarted$lambda$74();
            case 2:
                return GlobalZenroBexInput.onBindCompleteAction$lambda$39();
            case 1:
                return GlobalZenroBexInput.onBindCompleteCallback$lambda$40();
            case 0:
                return GlobalZenroBexInput.resolveCreationEditMode$lambda$0();
        }
    }
}

/*
 * Routes a single-argument callback to one of many static handlers, chosen by an id fixed at
 * construction, casting the argument to the type that handler takes. Most handlers take a
 * GlobalZenroBexUiState. A few take a RechargeOverlayState, ImageData, Long, String, Map or
 * Function1, so the caller must pass an object matching the id's case. The handler's result is
 * returned unchanged.
 */
package app.dispatch2;

import com.callelor.moment.home.page.data.ImageData;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;
import app.globalchat.RechargeOverlayState;
import app.globalchat2.GlobalZenroBexSession;
import lubs.GlobalChatTracker;
import app.ui.state.CursorIntoViewEffect;

public final class Function1Dispatcher implements Function1 {
    public final int id;

    public Function1Dispatcher(int i) {
        this.id = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Casts happen inside each case, so passing the wrong type throws ClassCastException,
        // while null passes any of these reference casts. Ids 0 to 28 each map to one handler.
        // Every other value, including negatives, reaches the default, which casts to Function1
        // and calls GlobalChatTracker.ignoreCallbackWithNoArgs.
        switch (this.id) {
            // Ids 0, 4 and 15 take a RechargeOverlayState. Id 22 takes ImageData, 23 a Long, 24 a
            // Map, 25 and 28 a String, and 26 a Function1. Every other listed id takes a
            // GlobalZenroBexUiState.
            case 0:
                return FenbeLixPublisher.showOrHidePointsDetailOverlay((RechargeOverlayState) obj);
            case 1:
                return FenbeLixPublisher.handleDoNotSaveBackEvent((GlobalZenroBexUiState) obj);
            case 2:
                return FenbeLixPublisher.isUpgradePathEligible((GlobalZenroBexUiState) obj);
            case 3:
                return FenbeLixPublisher.hasEditableIdentityChanged((GlobalZenroBexUiState) obj);
            case 4:
                return FenbeLixPublisher.handlePointsDetailClickAction((RechargeOverlayState) obj);
            case 5:
                return FenbeLixPublisher.handleBackEvent((GlobalZenroBexUiState) obj);
            case 6:
                return FenbeLixPublisher.dispatchUnlockFenbeLixResult((GlobalZenroBexUiState) obj);
            case 7:
                return FenbeLixPublisher.shouldShowNewDraftExitDialog((GlobalZenroBexUiState) obj);
            case 8:
                return DeleteDraftAction.resetDraftState((GlobalZenroBexUiState) obj);
            case 9:
                return DeleteDraftAction.clearDraftState((GlobalZenroBexUiState) obj);
            case 10:
                return ComicPublishFlow.clearComicPublishDraft((GlobalZenroBexUiState) obj);
            case 11:
                return ComicPublishFlow.publishComicStoryWithCallback((GlobalZenroBexUiState) obj);
            case 12:
                return RemixPublishFlow.markRemixPublishing((GlobalZenroBexUiState) obj);
            case 13:
                return RemixPublishFlow.markRemixSavedIfPending((GlobalZenroBexUiState) obj);
            case 14:
                return RemixPublishFlow.withRemixPublishing((GlobalZenroBexUiState) obj);
            case 15:
                return GartaFenViewModel.clearIsUnlocking((RechargeOverlayState) obj);
            case 16:
                return GartaFenViewModel.applyResultToState((GlobalZenroBexUiState) obj);
            case 17:
                return GlobalZenroBexSession.indexOfNextPendingByPriority((GlobalZenroBexUiState) obj);
            case 18:
                return GlobalZenroBexSession.pauseAllTasks((GlobalZenroBexUiState) obj);
            case 19:
                return GlobalZenroBexSession.upgradeProposalConversationFiles((GlobalZenroBexUiState) obj);
            case 20:
                return GlobalZenroBexSession.activate((GlobalZenroBexUiState) obj);
            case 21:
                return GlobalZenroBexSession.sendImmediateReply((GlobalZenroBexUiState) obj);
            case 22:
                return GlobalZenroBexSession.toBaseImagesUploadKey((ImageData) obj);
            case 23:
                return CursorIntoViewEffect.onAnimateScroll((Long) obj);
            case 24:
                return GlobalChatTracker.sendWebSocketStartAndTrack((Map) obj);
            case 25:
                return GlobalChatTracker.ignoreCallbackWithInput((String) obj);
            case 26:
                return GlobalChatTracker.ignoreCallbackByName((Function1) obj);
            case 27:
                return GlobalChatTracker.resolveTrackingParams((GlobalZenroBexUiState) obj);
            case 28:
                return GlobalChatTracker.ignoreStringCallback((String) obj);
            default:
                return GlobalChatTracker.ignoreCallbackWithNoArgs((Function1) obj);
        }
    }
}

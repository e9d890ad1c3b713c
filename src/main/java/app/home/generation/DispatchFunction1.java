/*
 * Turns one integer into a single-argument function spanning five classes and returns the chosen
 * method's result. Unlike the other dispatchers here, the expected argument type varies by kind.
 * Several kinds take a GlobalZenroBexUiState, while others take an AiGeneratePicData,
 * GlobalZenroBexInitParam, List, BaseImageUploadBatchResult, ImageData, Boolean, String,
 * TriggerMode, Integer, Map or PointsOverlayState.
 */
package app.home.generation;

import com.callelor.moment.home.page.data.ImageData;
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.wellevex.AiGeneratePicData;
import app.chat.GlobalZenroBexInput;
import app.globalchat.BaseImageUploadBatchResult;
import app.globalchat.GlobalZenroBexUiState;
import globalchat.PointsOverlayState;
import app.conversation.mode.CreationInspirationViewModel;
import app.conversation.mode.TriggerMode;
import preview.StoryPreviewController;
import app.overlay.queue.QueueDialogs;

/**
 * This class holds no state, so kind alone picks the static method that gets the argument. Kinds 0
 * to 2 go to GenerationFeature, 3 to 20 to GlobalZenroBexInput, 21 to 23 to
 * CreationInspirationViewModel, 24 to QueueDialogs, and the rest to StoryPreviewController.
 */
public final class DispatchFunction1 implements Function1
{
    /**
     * Any value is accepted: 0 to 28 have their own case, and every other value, negative ones
     * included, uses the default.
     */
    public final int kind;

    public DispatchFunction1(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object p0) {
        // Each case casts the argument to the type its target takes, so pairing a kind with the
        // wrong argument throws ClassCastException. For example, kind 9 given a String fails,
        // whereas kind 9 given Boolean.TRUE reaches onImageInputEnabledChanged$lambda$28.
        switch (this.kind) {
            case 0:
                return GenerationFeature.clearRoundRegenerateOption$lambda$4((GlobalZenroBexUiState)p0);
            case 1:
                return GenerationFeature.resetRoundState((GlobalZenroBexUiState)p0);
            case 2:
                // Kind 2 takes an AiGeneratePicData rather than a state object.
                return GenerationFeature.markPicRegenerating((AiGeneratePicData)p0);
            case 3:
                return GlobalZenroBexInput.onSendMessageClick$lambda$45((GlobalZenroBexUiState)p0);
            case 4:
                return GlobalZenroBexInput.imageLimitLazy$lambda$51((GlobalZenroBexInitParam)p0);
            case 5:
                return GlobalZenroBexInput.retryFailedEditingConversationImages$lambda$22((List)p0);
            case 6:
                return GlobalZenroBexInput.onBaseImageSelected$lambda$80((BaseImageUploadBatchResult)p0);
            case 7:
                return GlobalZenroBexInput.normalizeVisibility$lambda$65((GlobalZenroBexUiState)p0);
            case 8:
                return GlobalZenroBexInput.clearWithImage$lambda$57((ImageData)p0);
            case 9:
                return GlobalZenroBexInput.onImageInputEnabledChanged$lambda$28((Boolean)p0);
            case 10:
                return GlobalZenroBexInput.onSendFailed$lambda$71((String)p0);
            case 11:
                return GlobalZenroBexInput.onCharacterImageSelected$lambda$38((GlobalZenroBexInitParam)p0);
            case 12:
                return GlobalZenroBexInput.retryFailedChatInputImages$lambda$58((List)p0);
            case 13:
                return GlobalZenroBexInput.postBaseImagesInvalidatedEventIfNeeded$lambda$101((BaseImageUploadBatchResult)p0);
            case 14:
                return GlobalZenroBexInput.consumePendingRoleMentions$lambda$79((GlobalZenroBexUiState)p0);
            case 15:
                return GlobalZenroBexInput.startDeferredSessionWithImage$lambda$97((ImageData)p0);
            case 16:
                return GlobalZenroBexInput.onVoiceInputEnabledChanged$lambda$29((Boolean)p0);
            case 17:
                return GlobalZenroBexInput.parseDraftText$lambda$92((String)p0);
            case 18:
                return GlobalZenroBexInput.buildTrackInfo$lambda$66((GlobalZenroBexInitParam)p0);
            case 19:
                return GlobalZenroBexInput.consumePendingEditingRoleMentions$lambda$78((GlobalZenroBexUiState)p0);
            case 20:
                return GlobalZenroBexInput.hideQueueDialog$lambda$1((GlobalZenroBexUiState)p0);
            case 21:
                // Kinds 21 to 23 all take a TriggerMode and return whatever the matching
                // CreationInspirationViewModel check returns.
                return CreationInspirationViewModel.shouldClear((TriggerMode)p0);
            case 22:
                return CreationInspirationViewModel.shouldBind((TriggerMode)p0);
            case 23:
                return CreationInspirationViewModel.shouldSendCreationInspiration((TriggerMode)p0);
            case 24:
                // The cast accepts only a boxed Integer; a Long or any other number type throws
                // here.
                return QueueDialogs.ignoreIntArg((Integer)p0);
            case 25:
                return StoryPreviewController.clearEditingState$lambda$103((GlobalZenroBexUiState)p0);
            case 26:
                return StoryPreviewController.reportGroupPublishSuccess((Map)p0);
            case 27:
                return StoryPreviewController.clearUnlockState$lambda$106((GlobalZenroBexUiState)p0);
            case 28:
                return StoryPreviewController.showOrHideLoadingDialog((PointsOverlayState)p0);
            // Like kind 28, the default expects a PointsOverlayState, so any unlisted kind is a
            // valid call only with that type.
            default:
                return StoryPreviewController.showOrHideStoryUnlockOverlay((PointsOverlayState)p0);
        }
    }
}

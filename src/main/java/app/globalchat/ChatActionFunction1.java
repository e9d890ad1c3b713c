/*
 * Adapts thirty call sites to Kotlin's Function1. Each call site captures up to three values,
 * which are stored in first, step and updateScene, and the integer kind picks which static
 * function gets them along with the invoke argument. Each case casts the stored Objects to the
 * types its target expects, so the values given at construction must match the chosen kind. A
 * mismatch is only caught as a ClassCastException when invoke runs, not when the object is built.
 * Any kind other than 0 to 28 reaches the report list builder in the default branch.
 */
package app.globalchat;

import android.webkit.PermissionRequest;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.Density;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.user.BaseStory;
import com.callelor.moment.common.bean.user.DraftItem;
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest;
import com.callelor.moment.common.bean.wss.globalchat.ViewStoryboardRequest;
import com.callelor.moment.home.page.data.ImageData;
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import zendario.audio.AudioSettingsViewModel;
import app.zendario.form.RoundActionsUiState;
import app.zendario.form.SaveGuideCard;
import app.zendario.keys.RoundAction;
import app.jalrarel.ZendaRioController;
import app.chat.GlobalZenroBexInput;
import app.chat.PendingEditRequest;
import app.globalchat.ui.ChatInputImageBubble;
import app.comment.ui.ScrimTapHandler;
import app.globalchat.ui.GlobalChatRoundActionsKt;
import app.globalchat.ui.OCCharacterCardKt;
import app.home.generation.GenerationFeature;
import app.globalchat2.GlobalZenroBexSession;
import app.globalchat2.PreUploadBaseImagesLambda;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.FenbeLixWebViewStore;
import app.fenbelix.OpenAlbumRequest;
import app.fenbelix.ReviewImageRequest;
import app.fenbelix.ReviewTextRequest;
import app.fenbelix.VerticalStoryPlayerKt;
import app.music2.MusicViewModel;
import app.navigation2.AppNavigator;
import app.report.ReportDialogKt;
import app.report.ReportViewModel;
import lifecycle.LifecycleOwnerRef;

// Shared one-argument lambda capturing three values; kind selects the call.
public final class ChatActionFunction1 implements Function1 {

    /**
     * Set once by either constructor. It is the only input to the switch in invoke, so one
     * instance always routes to the same target.
     */
    public final int kind;
    /**
     * Stores the three captured values in the order given, with kind last. A caller must place
     * each value in the slot its case reads, because the slot, not the type, decides the argument
     * position.
     */
    public ChatActionFunction1(Object first, Object step, Object updateScene, int kind) {
        this.kind = kind;
        this.first = first;
        this.step = step;
        this.updateScene = updateScene;
    }

    /**
     * Holds whatever the selected case needs, for example a KeyedJobCache for kind 0 or a
     * BaseStory for kind 1. Its position in the target's argument list varies by case.
     */
    public final Object first;
    /**
     * Holds the second captured value. In cases 3, 4, 5, 10, 11, 15 and the default, it is passed
     * to the target before first.
     */
    public final Object step;
    /**
     * Holds the third captured value, for example a coroutine job handle for kinds 0, 26 and 27,
     * or the session for kinds 9 to 12.
     */
    public final Object updateScene;


    /**
     * Returns the target's result unchanged, typed as Object.
     */
    @Override
    public final Object invoke(Object cause) {
        // The argument's type also depends on kind. Cases 0, 26 and 27 take a Throwable for job
        // removal, and cases 3 to 16 take a GlobalZenroBexUiState. Elsewhere it may be a Float,
        // LayoutCoordinates, LazyListScope, Offset, Boolean, PermissionRequest or
        // LifecycleOwnerRef.
        switch (kind) {
            case 0:
                // Passes the cache, the String key from step and the captured job handle, with the
                // completion cause last.
                return KeyedJobCache.removeCompletedJob((KeyedJobCache) first, (String) step, (kotlinx.coroutines.bny_2) updateScene, (Throwable) cause);
            case 1:
                // The Float argument goes last, after the story, the list and the Function1
                // callback.
                return GlobalChatPreviewKt.notifyCurrentPageChanged((BaseStory) first, (List) step, (Function1) updateScene, (Float) cause);
            case 2:
                // The ui state here is captured in updateScene rather than passed in. The argument
                // is the DisposableEffectScope.
                return GlobalChatPreviewKt.bindDubbingEffect((AudioSettingsViewModel) first, (Function2) step, (GlobalZenroBexUiState) updateScene, (DisposableEffectScope) cause);
            case 3:
                // Both step and first are Strings, so a swap at construction still passes the
                // casts. The target gets step first and first second.
                return ZendaRioController.sendOCCharacterSaveGuideReplyAction((String) step, (String) first, (SaveGuideCard) updateScene, (GlobalZenroBexUiState) cause);
            case 4:
                // The String in step comes first, the captured List second and the QuateVikItem
                // third.
                return ZendaRioController.selectQuateVikLocal((String) step, (List) first, (QuateVikItem) updateScene, (GlobalZenroBexUiState) cause);
            case 5:
                // Step's String and updateScene's String are kept apart by slot alone, since both
                // pass the String cast.
                return GenerationFeature.trackPendingSingleRequest((String) step, (RoundAction) first, (String) updateScene, (GlobalZenroBexUiState) cause);
            case 6:
                // Takes the input holder, a String from step, the ImageData to remove and the
                // current ui state.
                return GlobalZenroBexInput.removeEditingMessageImage((GlobalZenroBexInput) first, (String) step, (ImageData) updateScene, (GlobalZenroBexUiState) cause);
            case 7:
                return GlobalZenroBexInput.removeWithCharacterItem((GlobalZenroBexInput) first, (String) step, (CharacterItem) updateScene, (GlobalZenroBexUiState) cause);
            case 8:
                // Takes the session, its init param and a Set, plus the current state as the
                // invoke argument.
                return GlobalZenroBexSession.rollbackAddStoryStartIfNeeded((GlobalZenroBexSession) first, (GlobalZenroBexInitParam) step, (Set) updateScene, (GlobalZenroBexUiState) cause);
            // Here a GlobalZenroBexUiState arrives twice: one captured in step and one passed
            // as the argument. Keep the two apart when building this case.
            case 9:
                return GlobalZenroBexSession.sendGlobalChatReply((GlobalChatSessionReplyRequest) first, (GlobalZenroBexUiState) step, (GlobalZenroBexSession) updateScene, (GlobalZenroBexUiState) cause);
            case 10:
                // As in case 3, step and first are both Strings, and step is passed first.
                return GlobalZenroBexSession.startDeferredSessionWithText((String) step, (String) first, (GlobalZenroBexSession) updateScene, (GlobalZenroBexUiState) cause);
            case 11:
                return GlobalZenroBexSession.handlePendingStoryboardRequestError((String) step, (GlobalZenroBexSession.StoryboardConfirmRollback) first, (GlobalZenroBexSession) updateScene, (GlobalZenroBexUiState) cause);
            case 12:
                return GlobalZenroBexSession.applyFenbeLixUnlock((FenbeLixBillingState) first, (DraftItem) step, (GlobalZenroBexSession) updateScene, (GlobalZenroBexUiState) cause);
            case 13:
                // Cases 13 and 14 share one layout: the session in first, the applied edit in
                // step, and the PendingEditRequest in updateScene.
                return GlobalZenroBexSession.applyEditLastMessageApplied((GlobalZenroBexSession) first, (ImageEditApplied) step, (PendingEditRequest) updateScene, (GlobalZenroBexUiState) cause);
            case 14:
                return GlobalZenroBexSession.applyQuestionEdit((GlobalZenroBexSession) first, (QuestionEditApplied) step, (PendingEditRequest) updateScene, (GlobalZenroBexUiState) cause);
            case 15:
                // This call takes three captured values: a String from step, a
                // ViewStoryboardRequest from first and a String from updateScene.
                return GlobalZenroBexSession.viewStoryboard((String) step, (ViewStoryboardRequest) first, (String) updateScene, (GlobalZenroBexUiState) cause);
            case 16:
                // The upload result sits in first, the session in step and the List in
                // updateScene.
                return PreUploadBaseImagesLambda.applyUploadSuccessState((BaseImageUploadBatchResult) first, (GlobalZenroBexSession) step, (List) updateScene, (GlobalZenroBexUiState) cause);
            case 17:
                // Only this case takes an Integer argument. The round actions state, a Function2
                // and a Function0 are captured.
                return GlobalChatRoundActionsKt.invokeAdviceOptionAt((RoundActionsUiState) first, (Function2) step, (Function0) updateScene, (Integer) cause);
            case 18:
                // Takes the Density and two MutableStates, with the LayoutCoordinates argument
                // last.
                return OCCharacterCardKt.updateBoundsDp((Density) first, (MutableState) step, (MutableState) updateScene, (LayoutCoordinates) cause);
            case 19:
                // Here the argument is the LazyListScope that receives the items. The ArrayList, a
                // String key and a Function1 are captured.
                return ChatInputImageBubble.buildImageItems((ArrayList) first, (String) step, (Function1) updateScene, (LazyListScope) cause);
            case 20:
                // Takes the tap Offset last, after the Function0, a State and a MutableState.
                return ScrimTapHandler.handleScrimTap((Function0) first, (State) step, (MutableState) updateScene, (Offset) cause);
            case 21:
                return FenbeLixFeedCardKt.onWebViewLaidOut((FenbeLixWebViewStore) first, (MutableState) step, (MutableState) updateScene, (LayoutCoordinates) cause);
            case 22:
                // Cases 22 and 28 both cast updateScene to the same bijq_2 type.
                return FenbeLixFeedCardKt.onFenbeLixVisible((MutableState) first, (MutableState) step, (kotlinx.coroutines.bijq_2) updateScene, (Boolean) cause);
            case 23:
                return FenbeLixFeedCardKt.observeFeedCardScope((MutableState) first, (MutableState) step, (MutableState) updateScene, (DisposableEffectScope) cause);
            case 24:
                // Here the invoke argument, cast to OpenAlbumRequest, is passed third, and
                // updateScene goes last. Every other case passes the argument last.
                return FenbeLixFeedCardKt.isFeedCardVisible((AppNavigator) first, (State) step, (OpenAlbumRequest) cause, (FenbeLixWebViewStore) updateScene);
            case 25:
                // The PermissionRequest argument comes after a State, the web view store and a
                // MutableState.
                return FenbeLixFeedCardKt.handleWebPermissionRequest((State) first, (FenbeLixWebViewStore) step, (MutableState) updateScene, (PermissionRequest) cause);
            case 26:
                // Cases 26 and 27 differ only in the request type held in step and the function
                // they call. Both take a Throwable argument.
                return FenbeLixWebViewStore.removeReviewImageJob((FenbeLixWebViewStore) first, (ReviewImageRequest) step, (kotlinx.coroutines.cgj_2) updateScene, (Throwable) cause);
            case 27:
                return FenbeLixWebViewStore.removeReviewTextJob((FenbeLixWebViewStore) first, (ReviewTextRequest) step, (kotlinx.coroutines.cgj_2) updateScene, (Throwable) cause);
            case 28:
                return VerticalStoryPlayerKt.startLifecycleResume((MusicViewModel) first, (PagerState) step, (kotlinx.coroutines.bijq_2) updateScene, (LifecycleOwnerRef) cause);
            default:
                // Any unmatched kind, including 29 and negative values, arrives here. The String
                // in step is passed before the State in first.
                return ReportDialogKt.populateLazyList((String) step, (State) first, (ReportViewModel) updateScene, (LazyListScope) cause);
        }
    }

    /**
     * Differs from the other constructor only in parameter order, with kind before updateScene,
     * and in typing step as String. The stored fields are the same, so invoke behaves identically
     * for both.
     */
    public ChatActionFunction1(Object first, String step, int kind, Object updateScene) {
        this.kind = kind;
        this.step = step;
        this.first = first;
        this.updateScene = updateScene;
    }
}

/*
 * Turns a String key and an integer kind into a one-argument function. invoke passes the key and
 * its argument to one of thirty static functions chosen by kind and returns that function's result
 * unchanged as Object. The key and kind are fixed at construction, and nothing here checks kind
 * against the argument's type; the pairing is left to the caller.
 */
package app.dubbing3;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo;
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo;
import com.callelor.moment.common.bean.user.FollowType;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.zendario.customstyle.CustomStyleViewModel;
import app.zendario.keys.RoundFeedbackState;
import app.jalrarel.ZendaRioController;
import album.AlbumImageGridKt;
import app.conversation.mode.CreationInspirationViewModel;
import storyunlock.StoryUnlockController;
import app.dialog3.DialogManager;
import dialog.DialogRequest;
import draft.DraftItem;
import app.globalchat.GlobalZenroBexUiState;
import app.globalchat.GlobalZenroBexViewModel2;
import globalchat.ProjectTitleState;
import app.globalchat2.GlobalZenroBexSession;
import home.HomeFeedController;
import app.home.generation.GenerationFeature;
import app.home.generation.RoundUndoListener;
import app.model2.ItemInfo;
import quatevik.QuateVikCompletionDialogState;
import quatevik.QuateVikDialogQueue;
import zendario.generation.BackgroundQuateVikGenManager;
import feed.widget.HeartAnimation;
import feed.widget.HeartAnimationStore;
import follow.FollowListViewModel;
import lubs.GlobalChatTracker;
import lubs.PendingInteractionTracker;

public final class ValueMapper implements Function1 {

    /**
     * Read on every call to pick the target and never changed after construction.
     */
    public final int kind;
    // 每个分支都把这个 String 键和传入的值一起转交给对应函数
    public final String key;

    /**
     * Takes key before kind, the reverse of the field order; for example new ValueMapper(id, 22)
     * routes every call to HomeFeedController.isStoryWithId with id.
     */
    public ValueMapper(String key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public Object invoke(Object p1) {
        // Kinds 0 to 28 each name their own target; any other value, negatives included, goes to
        // QuateVikDialogQueue.matchesDialogId. p1 must have the type the chosen branch casts to,
        // or ClassCastException is thrown.
        switch (kind) {
            case 0:
                // Kind 0 is the only branch that calls into this package.
                return VoiceTrialViewModel.mapVoiceTab(key, (VoiceTabInfo) p1);
            // Kinds 1, 2 and 4 share QuateVikCompletionDialogState, and kinds 10 to 14 share
            // RoundFeedbackState, so mixing up kinds in these groups still passes the cast.
            case 1:
                return CustomStyleViewModel.isSameStyle(key, (QuateVikCompletionDialogState) p1);
            case 2:
                return CustomStyleViewModel.matchesStyleId(key, (QuateVikCompletionDialogState) p1);
            case 3:
                return BackgroundQuateVikGenManager.applyNameGenerated(key, (QuateVikDraftInfo) p1);
            case 4:
                return BackgroundQuateVikGenManager.isCancelStyleMatch(key, (QuateVikCompletionDialogState) p1);
            case 5:
                return ProjectTitleState.matchesProjectId(key, (DraftItem) p1);
            case 6:
                // Kinds 6 to 9, 15 to 17 and 19 all cast to GlobalZenroBexUiState, so a wrong kind
                // within that set still passes the cast and calls a different function.
                return GlobalZenroBexViewModel2.selectRemixTemplate(key, (GlobalZenroBexUiState) p1);
            case 7:
                return ZendaRioController.saveOCCharacter(key, (GlobalZenroBexUiState) p1);
            case 8:
                return ZendaRioController.selectReferStoryQuateVikFromRole(key, (GlobalZenroBexUiState) p1);
            case 9:
                return GenerationFeature.markPicErrorByRequest(key, (GlobalZenroBexUiState) p1);
            case 10:
                return GenerationFeature.regenerateRound(key, (RoundFeedbackState) p1);
            case 11:
                return GenerationFeature.regenerateRoundOption(key, (RoundFeedbackState) p1);
            case 12:
                return GenerationFeature.undoRound(key, (RoundFeedbackState) p1);
            case 13:
                return GenerationFeature.redoRound(key, (RoundFeedbackState) p1);
            case 14:
                return RoundUndoListener.markRoundAcked(key, (RoundFeedbackState) p1);
            case 15:
                return CreationInspirationViewModel.resolveInspiration(key, (GlobalZenroBexUiState) p1);
            case 16:
                return StoryUnlockController.onUnlockRequested(key, (GlobalZenroBexUiState) p1);
            case 17:
                return GlobalZenroBexSession.sendRoundEditSuggestionText(key, (GlobalZenroBexUiState) p1);
            case 18:
                // The raw Map.Entry cast checks neither the entry's key type nor its value type.
                return PendingInteractionTracker.isEntryForProject(key, (Map.Entry) p1);
            case 19:
                return GlobalChatTracker.withPreviewSessionId(key, (GlobalZenroBexUiState) p1);
            case 20:
                // The only branch whose argument is a Compose semantics receiver rather than a
                // data or state object.
                return AlbumImageGridKt.setCameraDescription(key, (SemanticsPropertyReceiver) p1);
            case 21:
                return FollowListViewModel.matchesRelationType(key, (FollowType) p1);
            case 22:
                // Kinds 22 and 23 both cast to ItemInfo and differ only in which
                // HomeFeedController check they call.
                return HomeFeedController.isStoryWithId(key, (ItemInfo) p1);
            case 23:
                return HomeFeedController.isUserStory(key, (ItemInfo) p1);
            case 24:
                return HeartAnimationStore.removeAnimationById(key, (HeartAnimation) p1);
            case 25:
                // Kinds 25 to 28 and the default all take a DialogRequest, so any kind above 28
                // reaches QuateVikDialogQueue instead of failing.
                return DialogManager.matchesDialogIdOnDismiss(key, (DialogRequest) p1);
            case 26:
                return DialogManager.matchesScenarioName(key, (DialogRequest) p1);
            case 27:
                return DialogManager.matchesDialogKey(key, (DialogRequest) p1);
            case 28:
                return DialogManager.matchesDialogId(key, (DialogRequest) p1);
            default:
                return QuateVikDialogQueue.matchesDialogId(key, (DialogRequest) p1);
        }
    }

}

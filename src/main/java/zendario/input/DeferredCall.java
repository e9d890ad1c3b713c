/*
 * Holds three captured values and an id so a deferred action can run later as a no-argument
 * Function0. invoke switches on id and runs one of 30 branches, ids 0 to 28 plus a default,
 * returning whatever that handler returns. The slots named receiver, state and argument carry
 * different types per id, so each case casts them to its handler's types and passes them in that
 * handler's own order. The fields are final, so every call reruns the handler with the same
 * captured values.
 */
package zendario.input;

import android.content.Context;
import android.webkit.WebView;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.unit.Density;

import com.callelor.moment.common.BaseApplication;
import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.common.bean.brarotia.OnboardStepType;
import com.callelor.moment.common.bean.push.PushMessage;
import com.callelor.moment.common.bean.user.BaseStory;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.bijq_2;

import app.chat.ui.DislikeReasonDialogKt;
import quatevik.widget.QuateVikGridPanelKt;
import recharge.PointRechargeInitParam;
import recharge.detail.RechargeDetailKt;
import mfis.AlbumPickerScreenKt;
import mfis.AlbumPickerViewModel;
import app.gallery.MediaStoreFile;
import app.compose.RememberedLauncher;
import app.compose.widgets.FeedbackOverlayKt;
import analytics.PageRecorder;
import app.character2.CharacterListScreenKt;
import app.character2.CharacterListViewModel;
import app.comment.ui.CommentItemViewKt;
import app.comment.ui.ReplyItemViewKt;
import moment.comment.CommentItem;
import msg.CommentDto;
import app.fenbelix.InteractionRegionsPublisher;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.FenbeLixViewModel2;
import app.fenbelix.FenbeLixWebViewStore;
import app.fenbelix.OpenAlbumRequest;
import app.fenbelix.OpenCameraRequest;
import app.fenbelix.VerticalStoryPlayerKt;
import app.model2.StoryFeedConfig;
import app.report.ReportDialogKt;
import app.report.ReportViewModel;
import app.story.StoryAlbumNavigator;
import app.story.StoryFeedCardActionsKt;
import app.story.StoryFeedCardViewModel;
import traverse.CharacterTraverseOption;
import traverse.CharacterTraverseOptionViewsKt;
import feed.widget.FeedBaseImageKt;
import app.onboarding.IntroAnimationState;
import app.onboarding.BraroTiaScreenKt;
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;
import app.dialog3.MainDialogLayerKt;
import app.compose.wrappers.CreatorRecoverEntry;
import app.navigation2.AppNavigator;
import app.compose5.TopBannerDialogKt;
import app.compose5.TopBannerViewModel;
import app.event3.DragDismissHelperKt;
import app.popup.DailyRewardDialogKt;

public final class DeferredCall implements Function0 {
    /**
     * Despite their names, each slot holds whatever the chosen case needs: state, for example,
     * holds a Function1 for id 2, a MediaStoreFile for id 4 and a String for id 17.
     */
    public final Object receiver;
    public final Object state;
    public final Object argument;
    /**
     * Picks the branch in invoke; it is not range-checked, so any value outside 0 to 28, negatives
     * included, runs onRewardClaim.
     */
    public final int id;

    /**
     * The constructors differ in the order of their first three parameters, so a caller must pick
     * the one that puts each value into the slot its case reads; case 0, for example, reads a
     * FocusManager from receiver and a SoftwareKeyboardController from argument, and a value in
     * the wrong slot makes the cast in invoke throw ClassCastException.
     */
    public DeferredCall(Object receiver, MutableState state, MutableState argument, int id) {
        this.id = id;
        this.receiver = receiver;
        this.state = state;
        this.argument = argument;
    }

    /**
     * Fixes id 19 and stores the scope in argument, the focus manager in receiver and the view
     * model in state, the exact slots case 19 casts.
     */
    public DeferredCall(bijq_2 scope, FocusManager focusManager, ReportViewModel reportViewModel) {
        this.id = 19;
        this.argument = scope;
        this.receiver = focusManager;
        this.state = reportViewModel;
    }

    /**
     * Takes state first; as with the other general constructors, the id comes from the caller.
     */
    public DeferredCall(MutableState state, Object receiver, Object argument, int id) {
        this.id = id;
        this.state = state;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Takes all three values as Object in receiver, argument, state order, so any case's types can
     * be stored through it.
     */
    public DeferredCall(Object receiver, Object argument, Object state, int id) {
        this.id = id;
        this.receiver = receiver;
        this.argument = argument;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each case passes the slots in its handler's order, which is not always receiver,
        // argument, state: cases 13 and 16 pass state first, and case 19 passes argument first.
        switch (this.id) {
            case 0:
                return ZendaRioInputBarKt.endDragSession((FocusManager) this.receiver, (SoftwareKeyboardController) this.argument, (MutableState) this.state);
            case 1:
                return DislikeReasonDialogKt.submitReason((Function2) this.receiver, (MutableState) this.state, (MutableState) this.argument);
            case 2:
                return QuateVikGridPanelKt.invokeQuateVikGridPanel((QuateVikItem) this.receiver, (Function1) this.argument, (Function1) this.state);
            case 3:
                return RechargeDetailKt.onDetailClick((PointRechargeInitParam) this.receiver, (Function0) this.argument, (State) this.state);
            case 4:
                return AlbumPickerScreenKt.openCameraFromPicker((AlbumPickerViewModel) this.receiver, (Context) this.argument, (MediaStoreFile) this.state);
            case 5:
                return AlbumPickerViewModel.startSendFlow((AlbumPickerViewModel) this.receiver, (BaseApplication) this.argument, (RememberedLauncher) this.state);
            case 6:
                return FeedbackOverlayKt.onFeedbackOptionClick((Function2) this.receiver, (SnapshotStateList) this.argument, (MutableState) this.state);
            case 7:
                {
                    PageRecorder pageRecorder = (PageRecorder) this.receiver;
                    // Case 7 reads receiver into a local first, then passes argument, that local
                    // and state, so the List goes first.
                    return CharacterListScreenKt.onRoleStoryStart((List) this.argument, pageRecorder, (CharacterListViewModel) this.state);
                }
            case 8:
                return CommentItemViewKt.onLongClick((CommentItem) this.receiver, (ClipboardManager) this.argument, (MutableState) this.state);
            case 9:
                return CommentItemViewKt.onCommentItemClick((Function1) this.receiver, (String) this.argument, (CommentItem) this.state);
            case 10:
                return ReplyItemViewKt.onReplyLongClick((CommentDto) this.receiver, (HapticFeedback) this.argument, (Function1) this.state);
            case 11:
                return ReplyItemViewKt.onReplyClick((Function2) this.receiver, (Function0) this.argument, (MutableState) this.state);
            case 12:
                return ReplyItemViewKt.onReplyCopy((CommentDto) this.receiver, (ClipboardManager) this.argument, (MutableState) this.state);
            case 13:
                return FenbeLixFeedCardKt.handleAlbumRequest((MutableState) this.state, (OpenAlbumRequest) this.receiver, (FenbeLixWebViewStore) this.argument);
            case 14:
                return FenbeLixFeedCardKt.handleCameraResult((OpenCameraRequest) this.receiver, (androidx.camera.camera2.adapter.aalz_2) this.argument, (FenbeLixWebViewStore) this.state);
            case 15:
                return FenbeLixFeedCardKt.handleStoryClick((FenbeLixViewModel2) this.receiver, (String) this.argument, (StoryFeedConfig) this.state);
            case 16:
                return FenbeLixFeedCardKt.handleOverlayAction((MutableState) this.state, (OpenAlbumRequest) this.receiver, (androidx.camera.camera2.adapter.ah_2) this.argument);
            case 17:
                return InteractionRegionsPublisher.evaluateScriptIfCurrent((InteractionRegionsPublisher) this.receiver, (WebView) this.argument, (String) this.state);
            case 18:
                return VerticalStoryPlayerKt.onPlayerAction((List) this.receiver, (Function0) this.argument, (Function0) this.state);
            case 19:
                return ReportDialogKt.openResultUrl((bijq_2) this.argument, (FocusManager) this.receiver, (ReportViewModel) this.state);
            case 20:
                return StoryAlbumNavigator.executePendingActionIfPermitted((StoryAlbumNavigator) this.receiver, (String) this.argument, (BaseStory) this.state);
            case 21:
                return StoryFeedCardActionsKt.onCardClick((StoryFeedCardViewModel) this.receiver, (String) this.argument, (StoryFeedConfig) this.state);
            case 22:
                return CharacterTraverseOptionViewsKt.dispatchOptionClick((CharacterTraverseOption) this.receiver, (Function1) this.argument, (Function0) this.state);
            case 23:
                // Case 23 passes state, receiver, argument, so the MutableState in state goes
                // first and the State in receiver second.
                return FeedBaseImageKt.updateFeedImageState((MutableState) this.state, (State) this.receiver, (MutableState) this.argument);
            case 24:
                return BraroTiaScreenKt.onBigTypeSelect((OnboardStepType) this.receiver, (String) this.argument, (MutableState) this.state);
            case 25:
                // Case 25 reads its MutableFloatState from argument, while case 28 reads one from
                // state.
                return BraroTiaScreenKt.updateBoardBackground((IntroAnimationState) this.receiver, (MutableState) this.state, (MutableFloatState) this.argument);
            case 26:
                return MainDialogLayerKt.onCreatorRecover((HomeMainViewModel) this.receiver, (AppNavigator) this.argument, (CreatorRecoverEntry) this.state);
            case 27:
                return TopBannerDialogKt.TopBannerDialog((TopBannerViewModel) this.receiver, (Function1) this.argument, (MutableState) this.state);
            case 28:
                return DragDismissHelperKt.applyDragDismissTransform((Density) this.receiver, (Function0) this.argument, (MutableFloatState) this.state);
            // Every unmatched id lands here, so its values must be a PushMessage, a Function1 and
            // a MutableState in receiver, argument and state.
            default:
                return DailyRewardDialogKt.onRewardClaim((PushMessage) this.receiver, (Function1) this.argument, (MutableState) this.state);
        }
    }
}

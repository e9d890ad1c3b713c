/*
 * Turns a pair of captured objects into a no-argument callback shared by many screens, among them
 * custom style, popup menus, global chat, album picking, music, friends, home, comments and feed
 * cards. Each invoke casts first and second to the types its target expects, hands them over and
 * returns whatever the target returns. Nothing is checked up front, so a wrong pairing of kind and
 * objects fails with a ClassCastException only when the callback runs.
 */
package app.zendario.customstyle;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.text.input.TextFieldValue;

import albumpicker.AlbumPickerScreenKt;
import mfis.AlbumPickerViewModel;
import analytics.PageRecorder;
import characterlist.CharacterListScreenKt;
import app.character2.CharacterListViewModel;
import app.character.modify.CharacterModifyOverlayKt;
import app.character.modify.CharacterModifyViewModel;
import app.chat.GlobalZenroBexInput;
import app.globalchat.ui.GlobalChatFormCards;
import app.globalchat.ui.OCCharacterCardKt;
import app.globalchat.ui.OCCharacterSaveGuideKt;
import app.globalchat.ui.StoryboardPageTypingState;
import app.model2.InteractiveComicFeedItem;
import msg.CommentDto;
import fenvibex.FenviBexScreenKt;
import fenvibex.FenviBexViewModel;
import app.creator.entry.SelroToScreenKt;
import selroto.SelroToViewModel;
import zendario.input.BraraFenBarKt;
import app.globalchat2.GlobalZenroBexSession;
import follow.widget.FollowTabPageKt;
import app.zendario.form.GlobalChatQuateVikFormModel;
import app.zendario.form.StoryboardCard;
import friends.FriendsScreenKt;
import friends.FriendsViewModel;
import app.globalchat.GlobalChatTopImagePagerKt;
import app.globalchat.KeyedJobCache;
import app.home.HomeScreenKt;
import app.home.HomeViewModel;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.FenbeLixMicrophone;
import app.fenbelix.FenbeLixViewModel2;
import fenbelix.FenbeLixWebViewStore2;
import app.fenbelix.NativeMicrophoneSession;
import app.compose.RememberedLauncher;
import app.music2.MusicListViewModel;
import app.music2.MusicLoadCoroutine;
import app.onthisday.CenteredItemTracker;
import loxs.PopupMenuItem;
import loxs.StylePopupMenuKt;
import reasonpicker.ReasonPickerKt;
import app.comment.ui.RepliesBlockKt;
import app.result.VoidCallback;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;
import com.callelor.moment.common.bean.user.FollowType;
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo;
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption;
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Each kind selects one of several merged lambda bodies.
public final class IndexedPairThunk implements Function0 {
    /**
     * Chooses the target in invoke; 0 to 28 have their own cases, and every other value runs the
     * microphone branch.
     */
    public final int kind;
    /**
     * Both slots are stored uncast, so the same pair may hold a view model and a context for one
     * kind and two states for another; only the reading case fixes their types.
     */
    public final Object first;
    public final Object second;

    /**
     * No check is made that the kind matches the objects supplied.
     */
    public IndexedPairThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 is the only custom style entry here; the other cases serve other features
                // through the same two-slot shape.
                return CustomStyleActions.startMediaPicker((CustomStyleViewModel) this.first, (Context) this.second);
            case 1:
                return StylePopupMenuKt.onItemClick((Function0) this.first, (PopupMenuItem) this.second);
            case 2:
                return GlobalChatTopImagePagerKt.pruneStaleUrls((KeyedJobCache) this.first, (Set) this.second);
            case 3:
                return GlobalZenroBexInput.sendQuestionImageReplies((GlobalZenroBexInput) this.first, (List) this.second);
            case 4:
                return GlobalZenroBexSession.confirmStoryboardCompleted((GlobalZenroBexSession) this.first, (StoryboardCard) this.second);
            case 5:
                return GlobalChatFormCards.invokeStoryboardCallback((Function1) this.first, (StoryboardPageTypingState) this.second);
            case 6:
                return GlobalChatFormCards.quateVikFormCardAction((Function1) this.first, (GlobalChatQuateVikFormModel) this.second);
            case 7:
                return OCCharacterCardKt.setPreviewImageData((CharacterFullInfo) this.first, (MutableState) this.second);
            case 8:
                return OCCharacterSaveGuideKt.invokeGuideOptionClick((Function1) this.first, (OCCharacterSaveGuideOption) this.second);
            case 9:
                // Unlike the other cases, the slots reach the target swapped: the state in second
                // goes first and the text value in first goes second.
                TextFieldValue value = (TextFieldValue) this.first;
                return BraraFenBarKt.updateInputValue((MutableState) this.second, value);
            case 10:
                return MusicLoadCoroutine.startStoryLoad((MusicListViewModel) this.first, (String) this.second);
            case 11:
                return AlbumPickerScreenKt.launchAlbumPicker((AlbumPickerViewModel) this.first, (RememberedLauncher) this.second);
            case 12:
                return AlbumPickerScreenKt.onAlbumStateChanged((AlbumPickerViewModel) this.first, (State) this.second);
            case 13:
                return ReasonPickerKt.hasSubmittableInput((SnapshotStateList) this.first, (MutableState) this.second);
            case 14:
                return SelroToScreenKt.handlePageSelection((Function1) this.first, (SelroToViewModel) this.second);
            case 15:
                // Here the view model sits in second and the init param in first, the reverse of
                // most cases that pass a view model.
                return SelroToViewModel.navigateToStoryIntro((GlobalZenroBexInitParam) this.first, (SelroToViewModel) this.second);
            case 16:
                // Two Compose number states feed this case, and the value computeScrollFraction
                // returns becomes the result of invoke.
                return FenviBexScreenKt.computeScrollFraction((MutableFloatState) this.first, (MutableIntState) this.second);
            case 17:
                return FenviBexViewModel.runWithCallback((FenviBexViewModel) this.first, (VoidCallback) this.second);
            case 18:
                return CharacterModifyOverlayKt.discardEdits((CharacterModifyViewModel) this.first, (Function0) this.second);
            case 19:
                return CenteredItemTracker.findCenteredItemIndex((LazyListState) this.first, (MutableState) this.second);
            case 20:
                return CharacterListScreenKt.onCreateRoleTabClick((PageRecorder) this.first, (CharacterListViewModel) this.second);
            case 21:
                // The Function2 is passed on with the FollowType, not called by this class.
                return FollowTabPageKt.dispatchLoadMore((Function2) this.first, (FollowType) this.second);
            case 22:
                return FriendsScreenKt.onBackFeedClick((FriendsViewModel) this.first, (Function0) this.second);
            case 23:
                return FriendsScreenKt.onPullRefresh((FriendsViewModel) this.first, (State) this.second);
            case 24:
                return HomeScreenKt.onRefreshRequested((HomeViewModel) this.first, (State) this.second);
            case 25:
                return RepliesBlockKt.invokeDeleteCallback((Function1) this.first, (CommentDto) this.second);
            case 26:
                // Both slots here are plain State objects, so only the kind separates this case
                // from others that read a State, such as 12, 23 and 24.
                return FenbeLixFeedCardKt.onWebViewSizeChanged((State) this.first, (State) this.second);
            case 27:
                return FenbeLixFeedCardKt.isFeedCardEligible((FenbeLixWebViewStore2) this.first, (InteractiveComicFeedItem) this.second);
            case 28:
                return FenbeLixViewModel2.toFollowTarget((InteractiveComicItem) this.first, (InteractiveComicFeedItem) this.second);
            // Reached by kind 29 and by any value outside 0 to 28, negatives included, so a stray
            // kind runs startAudioRecordSession rather than failing.
            default:
                return FenbeLixMicrophone.startAudioRecordSession((FenbeLixMicrophone) this.first, (NativeMicrophoneSession) this.second);
        }
    }
}

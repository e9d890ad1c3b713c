/*
 * Bundles a fixed index and two arguments into one zero-argument callback. This lets many
 * unrelated static targets travel as the same Function0 type. When invoke runs, it switches on the
 * index, casts the two stored objects to the types that target expects, and returns the target's
 * result unchanged. Nothing is checked when the thunk is built, so a wrongly typed argument only
 * fails, with ClassCastException, when the callback is invoked.
 */
package profile;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.ClipboardManager;

import avatar.AvatarEditState;
import app.profile.edit.AvatarViewModel;
import share.douyin.DouyinShareAction;
import header.HeaderOcPreviewKt;
import placeholder.PlaceholderBinder;
import placeholder.PlaceholderLoader;
import placeholder.PlaceholderRequest;
import app.share.action2.QqShareAction;
import app.share.action2.ShareStoryAction;
import qzone.QzoneShareAction;
import qzone.QzoneShareCoroutine;
import share.RecommendFriendsUi;
import share.RecommendUser;
import report.ReportHelper;
import report.ReportReasonDialog;
import scope.LoaderScope;
import app.profile.edit.ProfileEditKt;
import plde.WeiboShareAction;
import app.share.channel.XhsShareChannel;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.user.BaseStory;
import com.callelor.moment.common.bean.user.UserProfile;
import com.callelor.moment.home.share.api.ShareLinkData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionThunk implements Function0 {
    /**
     * Chosen once at construction and never changed, so each instance always calls the same
     * target.
     */
    public final int dispatchIndex;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Stores the arguments in the order given: obj becomes firstArg and obj2 becomes secondArg.
     */
    public ActionThunk(int i, Object obj, Object obj2) {
        this.dispatchIndex = i;
        this.firstArg = obj;
        this.secondArg = obj2;
    }

    /**
     * The boolean is never read and only tells this overload apart from the other one. The objects
     * are stored swapped: obj becomes secondArg and obj2 becomes firstArg. Callers must pick the
     * constructor that puts each value where its case reads it.
     */
    public ActionThunk(int i, Object obj, boolean z, Object obj2) {
        this.dispatchIndex = i;
        this.secondArg = obj;
        this.firstArg = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Indexes 0 through 14 each have their own case. Every other index, including 15 and any
        // negative value, falls to default.
        switch (this.dispatchIndex) {
            case 0:
                return UserProfileViewModel.showAvatarOrWatermarkDialog$lambda$22((String) this.firstArg, (UserProfileViewModel) this.secondArg);
            case 1:
                // Unlike most cases, the call reads secondArg first: the view model comes from
                // secondArg and the CharacterItem from firstArg.
                return UserProfileViewModel.toFavorite$lambda$14((UserProfileViewModel) this.secondArg, (CharacterItem) this.firstArg);
            case 2:
                return AvatarViewModel.saveAvatar$lambda$30((AvatarEditState) this.firstArg, (State) this.secondArg);
            case 3:
                return ProfileEditKt.ProfileEditScreen$lambda$53$lambda$22((MutableState) this.firstArg, (MutableIntState) this.secondArg);
            case 4:
                return HeaderOcPreviewKt.QzoneProfileContent$lambda$25$lambda$24((UserProfile) this.firstArg, (ClipboardManager) this.secondArg);
            case 5:
                return RecommendFriendsUi.renderUserList$lambda$10$lambda$5$lambda$1$lambda$0((Function1) this.firstArg, (RecommendUser) this.secondArg);
            case 6:
                return DouyinShareAction.shareStory$lambda$30$lambda$28((DouyinShareAction) this.firstArg, (BaseStory) this.secondArg);
            case 7:
                return QzoneShareCoroutine.shareToQzone$lambda$0((QzoneShareAction) this.firstArg, (ShareLinkData) this.secondArg);
            case 8:
                return QqShareAction.shareStory$lambda$34$lambda$32((ShareStoryAction) this.firstArg, (ShareLinkData) this.secondArg);
            case 9:
                return WeiboShareAction.shareStory$lambda$32$lambda$30((WeiboShareAction) this.firstArg, (BaseStory) this.secondArg);
            case 10:
                return XhsShareChannel.shareVideo$lambda$27$lambda$25((XhsShareChannel) this.firstArg, (BaseStory) this.secondArg);
            case 11:
                // The call reads secondArg first here too: the ReportHelper comes from secondArg
                // and the String from firstArg.
                return ReportHelper.reportImageAboutCharacter$lambda$3((ReportHelper) this.secondArg, (String) this.firstArg);
            case 12:
                return ReportReasonDialog.show$lambda$8((String) this.firstArg, (ReportReasonDialog) this.secondArg);
            case 13:
                return placeholder.PlaceholderLoader.load$lambda$18((PlaceholderLoader) this.firstArg, (PlaceholderRequest) this.secondArg);
            case 14:
                return placeholder.PlaceholderLoader.bind$lambda$10((PlaceholderLoader) this.firstArg, (LoaderScope) this.secondArg);
            // Default also catches any index outside 0 to 14, so an unexpected index runs this
            // target instead of failing.
            default:
                return placeholder.PlaceholderBinder.bind$lambda$16((PlaceholderBinder) this.firstArg, (PlaceholderRequest) this.secondArg);
        }
    }
}

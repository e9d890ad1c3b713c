/*
 * Adapts thirty call sites to Kotlin's Function1 when each needs just one captured value. The
 * constructor stores that value in step together with a kind number. Invoke casts step and the
 * argument to the types of the target that kind selects, and every case passes step first and the
 * argument second. Casts are checked only when invoke runs, so a step that does not fit its kind
 * fails at the call, not when the object is built. Kinds other than 0 to 28 go to the storyKeyAt
 * branch.
 */
package app.globalchat;

import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.KeyframesSpec;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.unit.Density;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.home.page.data.ImageData;
import com.callelor.moment.home.share.api.ShareLinkData;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.zendario.form.StoryPreviewRuntimeEvent;
import app.zendario.form.StoryPreviewModel;
import app.zendario.form.FenbeLixForm;
import app.zendario.keys.InputMethod;
import app.jalrarel.ZendaRioController;
import app.jalrarel.RoleImageCropLambda;
import zendario.uplift.QuateVikPanelScreenKt;
import zendario.uplift.QuateVikSharedViewModel;
import app.chat.GlobalZenroBexInput;
import app.conversation.mode.CreationInspirationViewModel;
import app.content.type.QuateVikPanelInitParam;
import app.creator.entry.SelroToScreenKt;
import app.creator.entry.SelroToViewModel;
import app.chat.ui.CursorAnimationHelper;
import app.dispatch2.ComicPublishState;
import app.dispatch2.FenbeLixUnlockLambda;
import app.dispatch2.StoryPublishViewModel;
import app.globalchat2.GlobalZenroBexSession;
import app.globalchat.ui.OverlayLayout;
import app.home.HomeFeedViewModel;
import app.fenbelix.FenbeLixFocusDrainHandle;
import app.model2.PageData;
import app.config2.ConfigLoader;
import app.music2.MusicViewModel;
import app.upload.SearchResult;
import friends.FriendsScreen;
import friends.ShareFriendsLambda;
import mdis.ModifyRoleData;
import ai.creator.viewpager.AiGeneratePicCardKt;
import ai.creator.viewpager.ImageLoadState;
import mlce.CharacterSelectOverlayKt;
import characterselect.CharacterSelectState;
import app.fenbelix.FenbeLixViewModel;
import app.fenbelix.StoryPlayerKt;
import app.fenbelix.VerticalStoryPlayerKt;
import lifecycle.LifecycleOwnerRef;

// Shared one-argument lambda capturing a single value; kind selects the call.
public final class DispatchFunction1 implements Function1 {

    /**
     * Fixed at construction and read only by the switch in invoke.
     */
    public final int kind;
    /**
     * Stores the value and the kind that selects its target. Nothing else is captured.
     */
    public DispatchFunction1(Object step, int kind) {
        this.kind = kind;
        this.step = step;
    }

    /**
     * The single captured value, for example a QuateVikSharedViewModel for kind 0 or a
     * SearchResult.Success for kind 1.
     */
    public final Object step;


    @Override
    public final Object invoke(Object create) {
        // The argument's type also depends on kind. Most cases take a GlobalZenroBexUiState and
        // several take a DisposableEffectScope. Others take a String, Density,
        // KeyframesSpecConfig, QuateVikItem, ImageData, handle, LifecycleOwnerRef or Integer.
        switch (kind) {
            case 0:
                // Here the argument is a String, not a ui state.
                return GlobalChatInitializer.runAfterDelay((QuateVikSharedViewModel) step, (String) create);
            case 1:
                // Kinds 1 and 2 split success and error search results, and both receive the
                // current ui state.
                return SearchStateUpdates.withSearchSuccess((SearchResult.Success) step, (GlobalZenroBexUiState) create);
            case 2:
                return SearchStateUpdates.withSearchError((SearchResult.Error) step, (GlobalZenroBexUiState) create);
            case 3:
                // Cases 3 and 22 to 25 take a DisposableEffectScope argument, each paired with its
                // own captured holder.
                return GlobalChatTopImagePagerKt.bindCacheDisposable((KeyedJobCache) step, (DisposableEffectScope) create);
            case 4:
                // The argument here is the submitted FenbeLixForm, and step is typed only as
                // ChatItemSource.
                return ZendaRioController.applyFenbeLixFormResult((ChatItemSource) step, (FenbeLixForm) create);
            case 5:
                return ZendaRioController.editOCCharacter((CharacterItem) step, (GlobalZenroBexUiState) create);
            case 6:
                return ZendaRioController.syncSharedArtStyles((ZendaRioController) step, (GlobalZenroBexUiState) create);
            case 7:
                return ZendaRioController.handleCharacterSelectAddRoleClick((ModifyRoleData) step, (GlobalZenroBexUiState) create);
            case 8:
                return ZendaRioController.applyWithCharacterRoleItems((ArrayList) step, (GlobalZenroBexUiState) create);
            case 9:
                // Step is cast to the grid ane_2 type, and the argument is the ImageData.
                return RoleImageCropLambda.invokeWithImage((androidx.compose.foundation.lazy.grid.ane_2) step, (ImageData) create);
            case 10:
                return GlobalZenroBexInput.onAfterCreate((InputMethod) step, (GlobalZenroBexUiState) create);
            case 11:
                return CreationInspirationViewModel.revealOptionsInState((CreationInspirationViewModel.PendingQuestionOptionsReveal) step, (GlobalZenroBexUiState) create);
            case 12:
                // Unlike its neighbours, this case takes a RechargeOverlayState argument, paired
                // with the captured BalanceWarning.
                return StoryPublishViewModel.showOrHideRechargeOverlay((BalanceWarning) step, (RechargeOverlayState) create);
            case 13:
                return StoryPublishViewModel.updateFenbeLixPreviewRuntimeEvent((StoryPreviewRuntimeEvent) step, (GlobalZenroBexUiState) create);
            case 14:
                return ComicPublishState.withTemplate((StoryPreviewModel) step, (GlobalZenroBexUiState) create);
            case 15:
                return FenbeLixUnlockLambda.withInsufficientBalance((FenbeLixBillingState) step, (GlobalZenroBexUiState) create);
            case 16:
                // Cases 16 to 18 pass a captured history page, config result or Integer into the
                // session's state functions.
                return GlobalZenroBexSession.fetchHistoryForRoundUndoTarget((GlobalZenroBexSession.HistoryPage) step, (GlobalZenroBexUiState) create);
            case 17:
                return GlobalZenroBexSession.applyConfigLoadSuccess((ConfigLoader.LoadResult.Success) step, (GlobalZenroBexUiState) create);
            case 18:
                return GlobalZenroBexSession.updateChatSceneFromResponse((Integer) step, (GlobalZenroBexUiState) create);
            case 19:
                // Converts the captured Rect using the Density passed in.
                return OverlayLayout.toWindowIntOffset((Rect) step, (Density) create);
            case 20:
                // The argument is the KeyframesSpecConfig being filled, and the captured easing
                // goes with it.
                return CursorAnimationHelper.configureCursorKeyframes((CubicBezierEasing) step, (KeyframesSpec.KeyframesSpecConfig) create);
            case 21:
                return QuateVikPanelScreenKt.onStyleSelected((QuateVikPanelInitParam) step, (QuateVikItem) create);
            case 22:
                return AiGeneratePicCardKt.imageCardDisposable((ImageLoadState) step, (DisposableEffectScope) create);
            case 23:
                return SelroToScreenKt.registerDisposableEffect((SelroToViewModel) step, (DisposableEffectScope) create);
            case 24:
                return CharacterSelectOverlayKt.createSelectionDisposable((CharacterSelectState) step, (DisposableEffectScope) create);
            case 25:
                return FriendsScreen.registerStoryPlayer((FenbeLixViewModel) step, (DisposableEffectScope) create);
            case 26:
                // Pairs the captured ShareLinkData with a String argument.
                return ShareFriendsLambda.trackShareSuccess((ShareLinkData) step, (String) create);
            case 27:
                // Both operands are FenbeLixFocusDrainHandle: the captured one and the one
                // passed in.
                return HomeFeedViewModel.isSameFocusListener((FenbeLixFocusDrainHandle) step, (FenbeLixFocusDrainHandle) create);
            case 28:
                // The LifecycleOwnerRef argument goes with the captured MusicViewModel.
                return StoryPlayerKt.createLifecycleResumeObserver((MusicViewModel) step, (LifecycleOwnerRef) create);
            default:
                // Any unmatched kind, including 29, lands here with an Integer index and the
                // captured PageData.
                return VerticalStoryPlayerKt.storyKeyAt((PageData) step, (Integer) create);
        }
    }
}

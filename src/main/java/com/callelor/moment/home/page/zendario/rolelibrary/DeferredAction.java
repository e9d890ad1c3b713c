/*
 * Wraps one of twenty-one deferred actions in a single no-argument callback, chosen by branch and
 * fed five captured values. Each constructor puts its arguments into first through fifth in its
 * own order, and each case in invoke casts those fields back in the order its target method takes
 * them. The constructor and the branch value must therefore agree, because a wrong pairing fails
 * only when invoke runs, with a ClassCastException. invoke does no work of its own: it returns
 * whatever the chosen method returns.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.animation.core.Animatable;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.Clipboard;

import zendario.uplift.QuateVikPanelScreenKt;
import app.intro.content.WeChatAutoShareBannerKt;
import app.character.modify.CharacterModifyOverlayKt;
import app.character.modify.CharacterModifyViewModel;
import app.globalchat2.GlobalZenroBexSession;
import app.comment.ResolvedHighlight;
import moment.comment.CommentItem;
import commentui.CommentAuthorComponent;
import app.comment.ui.CommentItemViewKt;
import app.content.type.QuateVikPanelInitParam;
import creatorform.ContentItem;
import customstyle.CustomStyleScreen;
import customstyle.CustomStyleViewModel;
import app.deeplink3.CreatorDeepLinkParams;
import globalchat.GlobalZenroBexScreenKt;
import app.home.HomeScreenKt;
import app.home.HomeViewModel;
import app.raltaren.ImageCreationJumper;
import mdis.ModifyRoleData;
import mdis.ModifyRoleDialogKt;
import mdis.ModifyRoleViewModel;
import app.navigation2.AppNavigator;
import app.navigation2.BraroTiaKey;
import app.onboarding.BraroTiaScreenKt;
import app.onboarding.BraroTiaViewModel;
import app.pager.PagerScrollUtils;
import app.evlevo.EvleVoInitParam;
import app.evlevo.EvleVoScreenKt;
import evlevo.EvleVoViewModel;
import storyfeed.StoryFeedCardKt;
import app.story.StoryFeedCardOverlaysKt;
import app.story.StoryFeedCardViewModel;
import app.model2.StoryFeedConfig;
import storymodel.StoryModel;
import app.obtato.StoryPlaybackTracker;
import styledetail.StyleDetailActions;
import voicemenu.VoiceMenuActions;

import com.callelor.moment.common.bean.dubbing.VoiceItem;
import com.callelor.moment.common.bean.brarotia.OnboardStepType;
import com.callelor.moment.common.bean.topic.JumpInfo;
import com.callelor.moment.home.page.home.comment.data.AuthorInfo;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DeferredAction implements Function0 {
    public final int branch;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Stores the first MutableState in fifth and the next three in second, third and fourth; this
     * is the layout cases 3 and 4 read, passing fifth right after first.
     */
    public DeferredAction(Object obj, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, int i) {
        this.branch = i;
        this.first = obj;
        this.fifth = mutableState;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fourth = mutableState4;
    }

    /**
     * Fixes branch 5 and stores the values in the slots case 5 reads: scope in first, state in
     * fifth, string in third, Function1 in fourth and Function0 in second.
     */
    public DeferredAction(kotlinx.coroutines.bijq_2 scope, MutableState mutableState, String str, Function1 function1, Function0 function0) {
        this.branch = 5;
        this.first = scope;
        this.fifth = mutableState;
        this.third = str;
        this.fourth = function1;
        this.second = function0;
    }

    /**
     * Like the general constructor, except the MutableState goes to fifth and the last object to
     * fourth; case 1 reads this layout, passing fifth before fourth.
     */
    public DeferredAction(Object obj, Object obj2, Object obj3, MutableState mutableState, Object obj4, int i) {
        this.branch = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fifth = mutableState;
        this.fourth = obj4;
    }

    /**
     * Plain in-order layout, where argument n goes to field n, used by branches whose target takes
     * its values in field order.
     */
    public DeferredAction(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.branch = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    /**
     * Fixes branch 14; the Function1 goes to fourth while the string and comment take second and
     * third, matching the argument order of case 14.
     */
    public DeferredAction(Function2 function2, Function1 function1, String str, CommentItem commentItem, MutableState mutableState) {
        this.branch = 14;
        this.first = function2;
        this.fourth = function1;
        this.second = str;
        this.third = commentItem;
        this.fifth = mutableState;
    }

    /**
     * Fixes branch 9; the first MutableState goes to fifth and the second to third, and case 9
     * passes them back in that order.
     */
    public DeferredAction(QuateVikPanelInitParam quateVikPanelInitParam, AppNavigator appNavigator, MutableState mutableState, MutableState mutableState2, String str) {
        this.branch = 9;
        this.first = quateVikPanelInitParam;
        this.second = appNavigator;
        this.fifth = mutableState;
        this.third = mutableState2;
        this.fourth = str;
    }

    /**
     * Keeps the trailing Function0 in second and shifts the other objects to third, fourth and
     * fifth; cases 8 and 11 read this layout, and case 0 also reads a Function0 from second.
     */
    public DeferredAction(Object obj, Object obj2, Object obj3, Object obj4, Function0 function0, int i) {
        this.branch = i;
        this.first = obj;
        this.third = obj2;
        this.fourth = obj3;
        this.fifth = obj4;
        this.second = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The casts are unchecked until this switch runs, so adding a branch means adding both a
        // case here and a constructor call that fills the matching slots.
        switch (this.branch) {
            case 0:
                return RoleLibraryPage.onConfirmAction((RoleLibraryState) this.first, (Function0) this.second, (Function0) this.third, (Function1) this.fourth, (MutableState) this.fifth);
            case 1:
                return VoiceMenuActions.onVoiceItemClick((String) this.first, (Map) this.second, (VoiceItem) this.third, (MutableState) this.fifth, (MutableState) this.fourth);
            case 2:
                return EvleVoScreenKt.onCropConfirm((EvleVoInitParam) this.first, (EvleVoViewModel) this.second, (Integer) this.third, (String) this.fourth, (MutableState) this.fifth);
            case 3:
                return CustomStyleScreen.onViewModelSubmit((CustomStyleViewModel) this.first, (MutableState) this.fifth, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth);
            case 4:
                return CustomStyleScreen.onStateSubmit((State) this.first, (MutableState) this.fifth, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth);
            case 5:
                return StyleDetailActions.onStyleApply((kotlinx.coroutines.bijq_2) this.first, (MutableState) this.fifth, (String) this.third, (Function1) this.fourth, (Function0) this.second);
            case 6:
                return GlobalZenroBexScreenKt.onSend((Function3) this.first, (Function0) this.second, (State) this.third, (String) this.fourth, (State) this.fifth);
            case 7:
                return GlobalZenroBexScreenKt.onCopy((kotlinx.coroutines.bijq_2) this.first, (State) this.second, (State) this.third, (Clipboard) this.fourth, (MutableState) this.fifth);
            case 8:
                // first is both the receiver and the first argument of onContentItemSelected, so
                // it must be a GlobalZenroBexSession.
                return GlobalZenroBexSession.onContentItemSelected((GlobalZenroBexSession) this.first, (ContentItem) this.third, (String) this.fourth, (Integer) this.fifth, (Function0) this.second);
            case 9:
                return QuateVikPanelScreenKt.onStylePanelConfirm((QuateVikPanelInitParam) this.first, (AppNavigator) this.second, (MutableState) this.fifth, (MutableState) this.third, (String) this.fourth);
            case 10:
                return ModifyRoleDialogKt.onModifyConfirm((Function2) this.first, (ModifyRoleData) this.second, (ModifyRoleViewModel) this.third, (String) this.fourth, (State) this.fifth);
            case 11:
                return CharacterModifyOverlayKt.onModifyClick((String) this.first, (CharacterModifyViewModel) this.third, (State) this.fourth, (MutableState) this.fifth, (Function0) this.second);
            case 12:
                return HomeScreenKt.onPageSelected((PagerState) this.first, (PagerScrollUtils) this.second, (kotlinx.coroutines.bijq_2) this.third, (MutableState) this.fifth, (HomeViewModel) this.fourth);
            case 13:
                return CommentAuthorComponent.onAuthorClick((AuthorInfo) this.first, (String) this.second, (String) this.third, (ResolvedHighlight) this.fourth, (kotlinx.coroutines.bijq_2) this.fifth);
            case 14:
                return CommentItemViewKt.onCommentClick((Function2) this.first, (Function1) this.fourth, (String) this.second, (CommentItem) this.third, (MutableState) this.fifth);
            case 15:
                return StoryFeedCardKt.onCardAnimation((kotlinx.coroutines.bijq_2) this.first, (Animatable) this.second, (StoryModel) this.third, (MutableFloatState) this.fourth, (MutableState) this.fifth);
            case 16:
                return StoryFeedCardKt.onCardClick((StoryFeedCardViewModel) this.first, (String) this.second, (StoryFeedConfig) this.third, (String) this.fourth, (StoryPlaybackTracker) this.fifth);
            case 17:
                return StoryFeedCardOverlaysKt.onOverlayClick((StoryModel) this.first, (String) this.second, (StoryFeedConfig) this.third, (String) this.fourth, (String) this.fifth);
            case 18:
                return WeChatAutoShareBannerKt.onShareClick((String) this.first, (String) this.second, (String) this.third, (String) this.fourth, (MutableState) this.fifth);
            case 19:
                return BraroTiaScreenKt.onStepNext((OnboardStepType) this.first, (String) this.second, (BraroTiaViewModel) this.third, (BraroTiaKey) this.fourth, (MutableState) this.fifth);
            // Branch 20, and any branch number not listed above, lands here and runs the
            // image-creation jump.
            default:
                return ImageCreationJumper.jump((ImageCreationJumper) this.first, (String) this.second, (JumpInfo) this.third, (Map) this.fourth, (CreatorDeepLinkParams) this.fifth);
        }
    }
}

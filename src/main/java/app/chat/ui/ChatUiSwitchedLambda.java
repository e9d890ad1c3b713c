/*
 * Wraps one of six call targets behind a single two-argument function, chosen by the caseIndex
 * fixed at construction. Each constructor stores six values in the shared fields. invoke then
 * casts those fields, plus its two call arguments, to the types the chosen target expects. Indexes
 * 0, 4 and 5 receive a Composer and change flags, so they render content. Indexes 1, 2 and 3
 * receive event data such as a report item or a result list.
 */
package app.chat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.layout.LookaheadScope;

import com.callelor.moment.common.bean.brarotia.OnboardStepType;
import com.callelor.moment.home.page.home.feed.dialog.ReportItem;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.comment.CommentActionTarget;
import app.comment.ui.CommentOverlayKt;
import app.comment.ui.ReplyItemViewKt;
import app.model2.StoryFeedConfig;
import app.model2.StoryFeedItem;
import app.story.StoryFeedCardKt;
import app.story.StoryFeedCardViewModel;
import app.obtato.StoryPlaybackTracker;
import app.onboarding.IntroAnimationState;
import app.onboarding.BraroTiaScreenKt;
import app.onboarding.BraroTiaViewModel;
import app.navigation2.BraroTiaKey;
import moment.comment.CommentViewModel;
import traverse.TraverseState;

/** Switched lambda dispatching to confirm dialog, comment, story feed and onboarding content */
public final class ChatUiSwitchedLambda implements Function2 {
    public final int caseIndex;
    /**
     * A field's name says nothing about what it holds, because each case stores a different type
     * in it. For example, label holds a Function0 in case 0, a CommentViewModel in case 1 and a
     * BraroTiaKey in case 5.
     */
    public final Object label;
    public final Object secondary;
    public final Object tertiary;
    public final Object primary;
    public final Object action;
    public final Object holder;

    /**
     * Builds the onboarding-step variant at index 5, which invoke handles in its default branch
     * together with any other index that has no case of its own.
     */
    public ChatUiSwitchedLambda(OnboardStepType primary, BraroTiaViewModel tertiary, String action, BraroTiaKey label, MutableState secondary, MutableState holder) {
        this.caseIndex = 5;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
        this.action = action;
        this.label = label;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each branch casts its fields without checking them. A field holding the wrong type for
        // the current index therefore fails with ClassCastException when invoke runs, not at
        // construction.
        switch (caseIndex) {
            case 0:
                return QuickActionConfirmDialogKt.quickActionConfirmContent(
                        (String) action, (String) secondary, (String) tertiary,
                        (Function0) label, (Function0) holder, (String) primary,
                        (Composer) p1, (Integer) p2);
            case 1:
                return CommentOverlayKt.submitReport(
                        (CommentViewModel) label, (String) action, (CommentActionTarget) holder,
                        (String) secondary, (String) tertiary, (String) primary,
                        (ReportItem) p1, (String) p2);
            case 2:
                return ReplyItemViewKt.logReplyEvent(
                        (String) action, (String) secondary, (String) tertiary, (String) primary,
                        (String) label, (String) holder,
                        (String) p1, (String) p2);
            case 3:
                return StoryFeedCardKt.onLaunchIntentResult(
                        (StoryFeedCardViewModel) tertiary, (StoryFeedItem) primary,
                        (String) action, (StoryFeedConfig) label,
                        (String) secondary, (StoryPlaybackTracker) holder,
                        (TraverseState) p1, (List) p2);
            case 4:
                return BraroTiaScreenKt.renderMascotLayer(
                        (LookaheadScope) action, (IntroAnimationState) secondary,
                        (State) tertiary, (State) primary, (State) label,
                        (MutableState) holder, (Composer) p1, (Integer) p2);
            default:
                return BraroTiaScreenKt.renderOnboardStep(
                        (MutableState) secondary, (BraroTiaViewModel) tertiary,
                        (OnboardStepType) primary, (String) action, (BraroTiaKey) label,
                        (MutableState) holder, (Composer) p1, (Integer) p2);
        }
    }

    /**
     * Generic constructor, and the only one shown that can build indexes 2 and 4. Its parameter
     * order matches the argument order of both logReplyEvent and renderMascotLayer, so callers
     * pass values in the target's order.
     */
    public ChatUiSwitchedLambda(Object action, Object secondary, Object tertiary, Object primary, Object label, Object holder, int caseIndex) { this.caseIndex = caseIndex;
        this.action = action;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
        this.label = label;
        this.holder = holder;
    }

    /**
     * Confirm-dialog variant for index 0. The two Function0 values are stored in label and holder
     * and are passed to the dialog in that order, after the three leading strings.
     */
    public ChatUiSwitchedLambda(String action, String secondary, String tertiary, Function0 label, Function0 holder, String primary) {
        this.caseIndex = 0;
        this.action = action;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.label = label;
        this.holder = holder;
        this.primary = primary;
    }

    /**
     * Comment-report variant for index 1. The ReportItem and one more string arrive later as the
     * invoke arguments.
     */
    public ChatUiSwitchedLambda(CommentViewModel label, String action, CommentActionTarget holder, String secondary, String tertiary, String primary) {
        this.caseIndex = 1;
        this.label = label;
        this.action = action;
        this.holder = holder;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
    }

    /**
     * Story-feed variant for index 3. invoke later supplies the TraverseState and the List.
     */
    public ChatUiSwitchedLambda(StoryFeedCardViewModel tertiary, StoryFeedItem primary, String action, StoryFeedConfig label, String secondary, StoryPlaybackTracker holder) {
        this.caseIndex = 3;
        this.tertiary = tertiary;
        this.primary = primary;
        this.action = action;
        this.label = label;
        this.secondary = secondary;
        this.holder = holder;
    }
}

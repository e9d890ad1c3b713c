/*
 * Holds the arguments for one of eight deferred no-argument calls, chosen by kind. Six typed
 * constructors each fix one kind (0, 1, 2, 4, 5 and 7), and a generic constructor takes the kind
 * as a parameter; the class comment names kinds 3 and 6 for it. Every constructor stores seven
 * values in the shared slots first through seventh in its own order. Invoke reads them back in the
 * order that rebuilds each handler's parameter list, and it returns the handler's result
 * unchanged.
 */
package app.globalchat;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import content.ContentPermissionInfo;
import app.globalchat.ui.GlobalChatMessageListKt;
import app.fenbelix.FenbeLixAbConfig;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.FenbeLixViewModel;
import app.fenbelix.FenbeLixWebViewStore2;
import app.model2.InteractiveComicFeedItem;
import model.StoryCardItem;
import app.model2.StoryFeedConfig;
import navigation.ContentItem;
import app.share.preview.SavePreviewDialogKt;
import app.story.StoryFeedCardKt2;
import zendario.uplift.ModifyStoryViewKt;
import animation.FenbeLixIntroScreenKt;
import animation.IntroTrackingContext;
import animation.IntroViewModel;
import mers.PublishSettingsDialogKt;

/**
 * No-argument callback whose captured values depend on the constructor used; kind selects the handler.
 * Kinds 3 and 6 are built with the generic constructor.
 */
public final class MultiTaskThunk implements Function0 {
    /**
     * Seven untyped slots reused by all kinds; the same slot holds unrelated types for different
     * kinds, so each branch's casts must match the constructor that built this instance.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    /**
     * Any value outside 0 through 6 reaches the default branch, which calls showPreviewDialog.
     */
    public final int kind;

    /**
     * Generic constructor: its parameter order, first, fifth, second, third, sixth, seventh and
     * then status into fourth, is the order in which cases 3 and 6 read the slots. Callers
     * therefore pass values in handler order. The kind is not checked, so any value can be stored.
     */
    public MultiTaskThunk(Object first, Object fifth, Object second, Object third, Object sixth, Object seventh, MutableState status, int kind) {
        this.kind = kind;
        this.first = first;
        this.fifth = fifth;
        this.second = second;
        this.third = third;
        this.sixth = sixth;
        this.seventh = seventh;
        this.fourth = status;
    }

    /**
     * Kind 0: pageState and tabState go to fourth and fifth, and the callbacks to second, sixth,
     * third and seventh. Case 0 reads fourth, fifth, second, sixth, third and seventh, which
     * restores the parameter order.
     */
    public MultiTaskThunk(GlobalZenroBexViewModel2 viewModel, MutableState pageState, MutableState tabState, Function2 onSuggestionTapped, Function3 onActionTapped, Function2 onImagePromptSuggested, Function3 onAddTitleTapped) {
        this.kind = 0;
        this.first = viewModel;
        this.fourth = pageState;
        this.fifth = tabState;
        this.second = onSuggestionTapped;
        this.sixth = onActionTapped;
        this.third = onImagePromptSuggested;
        this.seventh = onAddTitleTapped;
    }

    /**
     * Kind 1 is the only typed constructor that fills the slots strictly in parameter order, first
     * to seventh.
     */
    public MultiTaskThunk(LazyListState listState, State lastMessageId, kotlinx.coroutines.bijq_2 coroutineScope, MutableState isFirstCreation, MutableState lastScrolledId, MutableState lastRenderedId, MutableState keyboardShown) {
        this.kind = 1;
        this.first = listState;
        this.second = lastMessageId;
        this.third = coroutineScope;
        this.fourth = isFirstCreation;
        this.fifth = lastScrolledId;
        this.sixth = lastRenderedId;
        this.seventh = keyboardShown;
    }

    /**
     * Kind 2: cachedFilePath is stored in first but handleAsrClick receives it third, after
     * callback and startTime, which are read from fourth and fifth.
     */
    public MultiTaskThunk(MutableState callback, MutableState startTime, MutableState cachedFilePath, MutableState asrSettingsTask, Function2 launcher1, Function0 launcher2, Function1 performASR) {
        this.kind = 2;
        this.fourth = callback;
        this.fifth = startTime;
        this.first = cachedFilePath;
        this.third = asrSettingsTask;
        this.second = launcher1;
        this.sixth = launcher2;
        this.seventh = performASR;
    }

    /**
     * Kind 4: config and collapseState go to sixth and seventh, and the two mutable states to
     * fourth and fifth; case 4 reads them back in parameter order.
     */
    public MultiTaskThunk(State storyLoadState, FenbeLixWebViewStore2 webView, InteractiveComicFeedItem comic, FenbeLixAbConfig config, String collapseState, MutableState sizeState, MutableState displayState) {
        this.kind = 4;
        this.first = storyLoadState;
        this.second = webView;
        this.third = comic;
        this.sixth = config;
        this.seventh = collapseState;
        this.fourth = sizeState;
        this.fifth = displayState;
    }

    /**
     * Kind 5: case 5 reads first, fourth, fifth, second, third, sixth and seventh, which yields
     * story, creatorName, config, feedDesc, followState, viewModel and preloadConfig in parameter
     * order.
     */
    public MultiTaskThunk(StoryCardItem story, String creatorName, StoryFeedConfig config, String feedDesc, String followState, FenbeLixViewModel viewModel, State preloadConfig) {
        this.kind = 5;
        this.first = story;
        this.fourth = creatorName;
        this.fifth = config;
        this.second = feedDesc;
        this.third = followState;
        this.sixth = viewModel;
        this.seventh = preloadConfig;
    }

    /**
     * Kind 7: the three callbacks sit in first, fifth and second, uploadProgress in fourth, and
     * the three strings in third, sixth and seventh.
     */
    public MultiTaskThunk(Function0 onDismiss, Function0 onPreview, Function0 onSaveAndSend, MutableState uploadProgress, String url, String shareTitle, String imgUrl) {
        this.kind = 7;
        this.first = onDismiss;
        this.fifth = onPreview;
        this.second = onSaveAndSend;
        this.fourth = uploadProgress;
        this.third = url;
        this.sixth = shareTitle;
        this.seventh = imgUrl;
    }

    @Override
    public final Object invoke() {
        // Types are checked only when invoke runs, so a slot holding the wrong type for its kind
        // shows up as a ClassCastException at call time, not at construction.
        switch (this.kind) {
            case 0:
                GlobalZenroBexViewModel2 viewModel = (GlobalZenroBexViewModel2) this.first;
                return GlobalZenroBexScreenKt.bindCreatorCallbacks(viewModel,
                        (MutableState) this.fourth,
                        (MutableState) this.fifth,
                        (Function2) this.second,
                        (Function3) this.sixth,
                        (Function2) this.third,
                        (Function3) this.seventh);
            case 1:
                return GlobalChatMessageListKt.autoScrollOnLayoutChange(
                        (LazyListState) this.first,
                        (State) this.second,
                        (kotlinx.coroutines.bijq_2) this.third,
                        (MutableState) this.fourth,
                        (MutableState) this.fifth,
                        (MutableState) this.sixth,
                        (MutableState) this.seventh);
            case 2:
                return ModifyStoryViewKt.handleAsrClick(
                        (MutableState) this.fourth,
                        (MutableState) this.fifth,
                        (MutableState) this.first,
                        (MutableState) this.third,
                        (Function2) this.second,
                        (Function0) this.sixth,
                        (Function1) this.seventh);
            // Kind 3 has no typed constructor; the generic one must receive five Strings, a Map
            // and a MutableState, in this order.
            case 3:
                return PublishSettingsDialogKt.previewClick(
                        (String) this.first,
                        (String) this.fifth,
                        (String) this.second,
                        (String) this.third,
                        (String) this.sixth,
                        (Map) this.seventh,
                        (MutableState) this.fourth);
            case 4:
                return FenbeLixFeedCardKt.onFenbeLixItemAction(
                        (State) this.first,
                        (FenbeLixWebViewStore2) this.second,
                        (InteractiveComicFeedItem) this.third,
                        (FenbeLixAbConfig) this.sixth,
                        (String) this.seventh,
                        (MutableState) this.fourth,
                        (MutableState) this.fifth);
            case 5:
                return StoryFeedCardKt2.showCardHeader(
                        (StoryCardItem) this.first,
                        (String) this.fourth,
                        (StoryFeedConfig) this.fifth,
                        (String) this.second,
                        (String) this.third,
                        (FenbeLixViewModel) this.sixth,
                        (State) this.seventh);
            // Kind 6 also comes from the generic constructor. Its arguments must be a
            // ContentPermissionInfo, an IntroTrackingContext, a Function0, an IntroViewModel, a
            // ContentItem, a Function0 and a MutableState.
            case 6:
                return FenbeLixIntroScreenKt.handleStartAction(
                        (ContentPermissionInfo) this.first,
                        (IntroTrackingContext) this.fifth,
                        (Function0) this.second,
                        (IntroViewModel) this.third,
                        (ContentItem) this.sixth,
                        (Function0) this.seventh,
                        (MutableState) this.fourth);
            // Covers kind 7 and any unmatched kind a caller passes through the generic
            // constructor; both are read as the kind 7 layout.
            default:
                return SavePreviewDialogKt.showPreviewDialog(
                        (Function0) this.first,
                        (Function0) this.fifth,
                        (Function0) this.second,
                        (MutableState) this.fourth,
                        (String) this.third,
                        (String) this.sixth,
                        (String) this.seventh);
        }
    }
}

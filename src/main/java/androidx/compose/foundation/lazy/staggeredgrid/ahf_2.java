/*
 * Pairs a single stored int with a kind that picks one of twenty-five static targets, each of
 * which takes that int and the invoke argument. Kind 0 reads the argument as a staggered grid item
 * info for LazyStaggeredGridMeasureResultKt.a. The rest forward to image request builders, a menu
 * offset, generation actions, feed item updates, overlay id matching, int helpers and grid span
 * functions. The result is whatever the chosen target returns.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.ui.unit.Density;

import app.chat.GlobalZenroBexInput;

import dispatch.InteractiveStoryPreviewController;

import feedback.FeedbackController;

import friends.FriendsViewModel;

import app.home.generation.GenerationFeature;

import app.globalchat.GlobalZenroBexUiState;

import home.HomeFeedViewModel;

import image.ImageLoadRequest;
import image.ImageRequestBuilders;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.model2.InteractiveComicFeedItem;
import app.model2.StoryFeedItem;

import overlay.OverlayEntry;
import navigation.overlay.OverlayStackRegistry;

import app.rolesearch.ui.RoleSearchWidgets;

import app.dorderel.CustomVoiceMenu;

public final class ahf_2 implements Function1 {
    public final int kind;
    /**
     * Passed as the first argument to the target of every kind.
     */
    public final int index;

    /**
     * The stored int comes first and the kind second, so ahf_2(3, 1) stores index 3 and later
     * calls ImageRequestBuilders.applyIndex(3, request).
     */
    public ahf_2(int i, int i2) {
        this.kind = i2;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The expected argument type depends on kind: cases 1 to 3 need an ImageLoadRequest, 5 to
        // 10 a Map, 11 and 12 a GlobalZenroBexUiState, and 21 and 22 an Integer. Any other type
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                return LazyStaggeredGridMeasureResultKt.a(this.index, (LazyStaggeredGridItemInfo) obj);
            case 1:
                return ImageRequestBuilders.applyIndex(this.index, (ImageLoadRequest) obj);
            case 2:
                return ImageRequestBuilders.applyPosition(this.index, (ImageLoadRequest) obj);
            case 3:
                return ImageRequestBuilders.applyOffset(this.index, (ImageLoadRequest) obj);
            case 4:
                return CustomVoiceMenu.computeMenuOffset(this.index, (Density) obj);
            case 5:
                return GenerationFeature.finishRedoAction(this.index, (Map) obj);
            case 6:
                return GenerationFeature.finishRegenerateAction(this.index, (Map) obj);
            case 7:
                return GenerationFeature.finishUndoAction(this.index, (Map) obj);
            case 8:
                return GenerationFeature.finishDeleteAction(this.index, (Map) obj);
            case 9:
                return GenerationFeature.setRegenerateAction(this.index, (Map) obj);
            case 10:
                return GenerationFeature.setDeleteAction(this.index, (Map) obj);
            case 11:
                return GlobalZenroBexInput.setCurBottomCardLevel(this.index, (GlobalZenroBexUiState) obj);
            case 12:
                return InteractiveStoryPreviewController.updateCreatorState(this.index, (GlobalZenroBexUiState) obj);
            // Kinds 13 to 18 split by feed item type: 13 and 17 expect an
            // InteractiveComicFeedItem, and 14, 15, 16 and 18 expect a StoryFeedItem.
            case 13:
                return FriendsViewModel.applyFeedItemShareCount(this.index, (InteractiveComicFeedItem) obj);
            case 14:
                return FriendsViewModel.applyStoryLivePhotoStatus(this.index, (StoryFeedItem) obj);
            case 15:
                return FriendsViewModel.applyStoryShareCount(this.index, (StoryFeedItem) obj);
            case 16:
                return HomeFeedViewModel.updateStoryShareCount(this.index, (StoryFeedItem) obj);
            case 17:
                return HomeFeedViewModel.updateFeedItemShareCount(this.index, (InteractiveComicFeedItem) obj);
            case 18:
                return HomeFeedViewModel.updateStoryLivePhotoStatus(this.index, (StoryFeedItem) obj);
            // Kinds 19 and 20 read the argument as an OverlayEntry and pass it with the stored int
            // to one of two id matching functions.
            case 19:
                return OverlayStackRegistry.matchesShowOverlayId(this.index, (OverlayEntry) obj);
            case 20:
                return OverlayStackRegistry.matchesOverlayId(this.index, (OverlayEntry) obj);
            // The argument is unboxed, so a null Integer throws NullPointerException before
            // addInts or combineInts runs.
            case 21:
                return FeedbackController.addInts(this.index, ((Integer) obj).intValue());
            case 22:
                return FeedbackController.combineInts(this.index, ((Integer) obj).intValue());
            // Kinds 23 and above, and negative kinds, read a LazyGridItemSpanScope; only 23 calls
            // itemGridSpan, and all the others call itemGridSpanAlt.
            case 23:
                return RoleSearchWidgets.itemGridSpan(this.index, (LazyGridItemSpanScope) obj);
            default:
                return RoleSearchWidgets.itemGridSpanAlt(this.index, (LazyGridItemSpanScope) obj);
        }
    }
}

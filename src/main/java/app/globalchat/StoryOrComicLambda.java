/*
 * Forwards a picked item together with two captured callbacks and two states. Kind 0 casts the
 * argument to BaseStory and calls onStorySelected; any other kind casts it to InteractiveComicItem
 * and calls onInteractiveComicClicked. Both handlers get onSelect, onLoad, loadingState and
 * detailState in that order, followed by the item.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;
import com.callelor.moment.common.bean.user.BaseStory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Handles a chosen story (kind 0) or interactive comic (other kinds) with the captured callbacks and states.
 */
public final class StoryOrComicLambda implements Function1 {
    public final Function2 onSelect;
    public final Function3 onLoad;
    /**
     * Held by reference, so any writes the handlers make to these states are seen by whoever
     * created this instance.
     */
    public final MutableState loadingState;
    public final MutableState detailState;
    public final int kind;

    public StoryOrComicLambda(Function2 onSelect, Function3 onLoad, MutableState loadingState, MutableState detailState, int kind) {
        this.kind = kind;
        this.onSelect = onSelect;
        this.onLoad = onLoad;
        this.loadingState = loadingState;
        this.detailState = detailState;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument's type must match the kind; for example, a BaseStory passed to an instance
        // of a non-zero kind throws ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                // The local copies only reorder the reads; the handler still receives detailState
                // last among the captured values, just before the item.
                MutableState detailState1 = this.detailState;
                Function2 onSelect1 = this.onSelect;
                Function3 onLoad1 = this.onLoad;
                MutableState loadingState1 = this.loadingState;
                BaseStory story = (BaseStory) p1;
                return GlobalZenroBexScreenKt.onStorySelected(onSelect1, onLoad1, loadingState1, detailState1, story);
            default:
                MutableState detailState2 = this.detailState;
                Function2 onSelect2 = this.onSelect;
                Function3 onLoad2 = this.onLoad;
                MutableState loadingState2 = this.loadingState;
                InteractiveComicItem comic = (InteractiveComicItem) p1;
                return GlobalZenroBexScreenKt.onInteractiveComicClicked(onSelect2, onLoad2, loadingState2, detailState2, comic);
        }
    }
}

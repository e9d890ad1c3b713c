/*
 * Adapts a four-int layout callback. The Density and two stored objects are fixed when it is
 * built, and the four ints arrive on each call. Kind 0 forwards to
 * AlbumPickerScreenKt.onGridSizeChanged with two MutableStates. Any other kind forwards to
 * StoryFeedCardKt2.measureCardLayout with a view model and StoryFeedBottomParams.
 */
package mfis;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function4;

import app.model2.StoryFeedBottomParams;
import app.story.StoryFeedCardKt2;
import app.story.StoryFeedCardViewModel;

public final class DispatchFunction4 implements Function4 {
    public final int kind;
    public final Density density;
    /**
     * Holds a MutableState for kind 0 and a StoryFeedCardViewModel otherwise, so it must match the
     * kind passed to the constructor.
     */
    public final Object first;
    /**
     * Holds a MutableState for kind 0 and a StoryFeedBottomParams otherwise.
     */
    public final Object second;

    public DispatchFunction4(Density density, Object obj, Object obj2, int i) {
        this.kind = i;
        this.density = density;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0:
                MutableState gridItemSize = (MutableState) this.first;
                MutableState cachedGridLayout = (MutableState) this.second;
                // The four arguments must be boxed Integers. They are unboxed and passed on in the
                // same order after the captured values.
                int intValue = ((Integer) obj).intValue();
                int intValue2 = ((Integer) obj2).intValue();
                int intValue3 = ((Integer) obj3).intValue();
                int intValue4 = ((Integer) obj4).intValue();
                return AlbumPickerScreenKt.onGridSizeChanged(this.density, gridItemSize, cachedGridLayout, intValue, intValue2, intValue3, intValue4);
            // Every kind except 0 uses the story card path.
            default:
                StoryFeedCardViewModel viewModel = (StoryFeedCardViewModel) this.first;
                StoryFeedBottomParams feedData = (StoryFeedBottomParams) this.second;
                int intValue5 = ((Integer) obj).intValue();
                int intValue6 = ((Integer) obj2).intValue();
                int intValue7 = ((Integer) obj3).intValue();
                int intValue8 = ((Integer) obj4).intValue();
                return StoryFeedCardKt2.measureCardLayout(this.density, viewModel, feedData, intValue5, intValue6, intValue7, intValue8);
        }
    }
}

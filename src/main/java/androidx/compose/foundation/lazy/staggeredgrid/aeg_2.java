/*
 * Stores the full argument set for one of two composable calls and replays it when invoked with a
 * Composer and an int. Kind 0 carries a staggered grid state, orientation, slots provider,
 * padding, fling behavior and overscroll effect, and routes to LazyStaggeredGridKt.a. Kind 1
 * carries a BraroTiaUiState, four Function0 callbacks and a String, and routes to
 * TextInputStageLayoutKt.textInputStageLayout. Both kinds share the two float spacings, the two
 * flags, the content function, the modifier and the three changed values. The Object fields change
 * meaning with kind and are cast back in invoke.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.gestures.Orientation;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.brarotia.BraroTiaUiState;

import brarotia.stage.TextInputStageLayoutKt;

public final class aeg_2 implements Function2 {
    /**
     * Set to 0 by the grid constructor and 1 by the text input constructor; invoke treats every
     * value other than 0 as kind 1.
     */
    public final int kind;
    /**
     * For kind 1, this float, reverseLayout and userScrollEnabled are passed straight to
     * textInputStageLayout as its first, second and fourth arguments under the same field names.
     */
    public final float mainAxisSpacing;
    public final boolean reverseLayout;
    /**
     * The Object fields are shared between kinds. For kind 1, state holds the
     * BraroTiaUiState; orientation, slotsProvider, contentPadding and flingBehavior hold four
     * Function0 callbacks in that order; and overscrollEffect holds a String.
     */
    public final Object state;
    public final boolean userScrollEnabled;
    public final Function1 contentFunction;
    public final Object orientation;
    public final Object slotsProvider;
    public final Object contentPadding;
    public final Object flingBehavior;
    /**
     * In the kind 1 call, this value follows the four callbacks as the tenth argument.
     */
    public final float crossAxisSpacing;
    public final Object overscrollEffect;
    public final Modifier modifier;
    public final int changed;
    public final int changed1;
    public final int changed2;

    /**
     * Builds kind 0; its argument order matches LazyStaggeredGridKt.a exactly, so invoke can
     * forward the fields in the same sequence.
     */
    public aeg_2(LazyStaggeredGridState lazyStaggeredGridState, final Orientation orientation, final LazyGridStaggeredGridSlotsProvider lazyGridStaggeredGridSlotsProvider, final Modifier modifier, final PaddingValues paddingValues, final boolean reverseLayout, final FlingBehavior flingBehavior, final boolean userScrollEnabled, final OverscrollEffect overscrollEffect, final float mainAxisSpacing, final float crossAxisSpacing, final Function1 contentFunction, final int changed, final int changed1, final int changed2) {
        this.kind = 0;
        this.state = lazyStaggeredGridState;
        this.orientation = orientation;
        this.slotsProvider = lazyGridStaggeredGridSlotsProvider;
        this.modifier = modifier;
        this.contentPadding = paddingValues;
        this.reverseLayout = reverseLayout;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.overscrollEffect = overscrollEffect;
        this.mainAxisSpacing = mainAxisSpacing;
        this.crossAxisSpacing = crossAxisSpacing;
        this.contentFunction = contentFunction;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    /**
     * Builds kind 1 in the parameter order of textInputStageLayout. Swapping which Function0 goes
     * into which Object field would reorder the callbacks in the replayed call without any type
     * error, because all four are cast back to the same Function0 type.
     */
    public aeg_2(float mainAxisSpacing, boolean reverseLayout, BraroTiaUiState braroTiaUiState, boolean userScrollEnabled, Function1 contentFunction, Function0 function0, Function0 function02, Function0 function03, Function0 function04, float crossAxisSpacing, String text, Modifier modifier, int changed, int changed1, int changed2) {
        this.kind = 1;
        this.mainAxisSpacing = mainAxisSpacing;
        this.reverseLayout = reverseLayout;
        this.state = braroTiaUiState;
        this.userScrollEnabled = userScrollEnabled;
        this.contentFunction = contentFunction;
        this.orientation = function0;
        this.slotsProvider = function02;
        this.contentPadding = function03;
        this.flingBehavior = function04;
        this.crossAxisSpacing = crossAxisSpacing;
        this.overscrollEffect = text;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    /**
     * Casts obj to Composer and unboxes obj2. Each Object field is then cast to the type its kind
     * stored, so a field of the wrong type throws ClassCastException here rather than at
     * construction.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                LazyStaggeredGridState lazyStaggeredGridState = (LazyStaggeredGridState) this.state;
                Orientation orientation = (Orientation) this.orientation;
                LazyGridStaggeredGridSlotsProvider lazyGridStaggeredGridSlotsProvider = (LazyGridStaggeredGridSlotsProvider) this.slotsProvider;
                PaddingValues paddingValues = (PaddingValues) this.contentPadding;
                FlingBehavior flingBehavior = (FlingBehavior) this.flingBehavior;
                OverscrollEffect overscrollEffect = (OverscrollEffect) this.overscrollEffect;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LazyStaggeredGridKt.a(lazyStaggeredGridState, orientation, lazyGridStaggeredGridSlotsProvider, this.modifier, paddingValues, this.reverseLayout, flingBehavior, this.userScrollEnabled, overscrollEffect, this.mainAxisSpacing, this.crossAxisSpacing, this.contentFunction, this.changed, this.changed1, this.changed2, composer, intValue);
            default:
                BraroTiaUiState braroTiaUiState = (BraroTiaUiState) this.state;
                Function0 function0 = (Function0) this.orientation;
                Function0 function02 = (Function0) this.slotsProvider;
                Function0 function03 = (Function0) this.contentPadding;
                Function0 function04 = (Function0) this.flingBehavior;
                String text = (String) this.overscrollEffect;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return TextInputStageLayoutKt.textInputStageLayout(this.mainAxisSpacing, this.reverseLayout, braroTiaUiState, this.userScrollEnabled, this.contentFunction, function0, function02, function03, function04, this.crossAxisSpacing, text, this.modifier, this.changed, this.changed1, this.changed2, composer2, intValue2);
        }
    }
}

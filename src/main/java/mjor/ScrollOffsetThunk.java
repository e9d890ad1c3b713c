/*
 * Captures a float offset and an untyped target. When it runs, it applies the offset through one
 * of three functions, and the id decides how the target is cast.
 */
package mjor;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.MutableFloatState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import brarotia.stage.StickerStageLayoutKt;

import profile.ProfileScreenKt;

/**
 * A thunk passing a captured [Float] offset and a captured target
 * to one of several functions, chosen by id.
 */
public final class ScrollOffsetThunk implements Function0 {
    public final int id;
    /**
     * Its real type must match the id: a MutableFloatState for 0, a Function1 for 1, and a
     * LazyGridState for any other id.
     */
    public final Object target;
    public final float offset;

    /**
     * This constructor lets the caller pick any id. A target that does not match the id throws
     * ClassCastException in invoke.
     */
    public ScrollOffsetThunk(float f, int i, Object obj) {
        this.id = i;
        this.target = obj;
        this.offset = f;
    }

    @Override
    public final Object invoke() {
        // Id 0 calls applyScrollOffset and 1 calls dispatchOffset. Any other id calls
        // scrollGridBy.
        switch (this.id) {
            case 0: {
                MutableFloatState state = (MutableFloatState) this.target;
                return FenviBexScreenKt.applyScrollOffset(this.offset, state);
            }
            case 1:
                return StickerStageLayoutKt.dispatchOffset((Function1) this.target, this.offset);
            default:
                return ProfileScreenKt.scrollGridBy((LazyGridState) this.target, this.offset);
        }
    }

    /**
     * Fixes id at 0 and takes a MutableFloatState, so the cast in the first branch always holds
     * for objects built here.
     */
    public ScrollOffsetThunk(float f, MutableFloatState mutableFloatState) {
        this.id = 0;
        this.offset = f;
        this.target = mutableFloatState;
    }
}

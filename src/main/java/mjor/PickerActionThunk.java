/*
 * Turns a PageRecorder, a tracking map, a fallback Function0 and a fixed id into a no-argument
 * sticker action. The three captured values are passed together to one FenviBexScreenKt target.
 */
package mjor;

import java.util.Map;

import analytics.PageRecorder;

import kotlin.jvm.functions.Function0;

/**
 * A thunk passing the recorder, tracking parameters and a captured
 * [fallback] to one of several sticker actions, chosen by id.
 */
public final class PickerActionThunk implements Function0 {
    public final int id;
    public final PageRecorder store;
    public final Map trackingParams;
    public final Function0 fallback;

    public PickerActionThunk(PageRecorder pageRecorder, Map map, Function0 function0, int i) {
        this.id = i;
        this.store = pageRecorder;
        this.trackingParams = map;
        // Handed on untouched to the chosen target. This class never calls it.
        this.fallback = function0;
    }

    @Override
    public final Object invoke() {
        // Id 0 calls onStickerAction and 1 calls onStickerConfirm. Any other id calls
        // onStickerCancel.
        switch (this.id) {
            case 0:
                return FenviBexScreenKt.onStickerAction(this.store, this.trackingParams, this.fallback);
            case 1:
                return FenviBexScreenKt.onStickerConfirm(this.store, this.trackingParams, this.fallback);
            default:
                return FenviBexScreenKt.onStickerCancel(this.store, this.trackingParams, this.fallback);
        }
    }
}

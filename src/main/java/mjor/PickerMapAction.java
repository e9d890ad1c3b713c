/*
 * Turns a view model, a recorder, a tracking map and a fixed id into a one-argument photo
 * callback. The argument is cast to MediaPhoto.
 */
package mjor;

import java.util.Map;

import analytics.PageRecorder;

import app.media.MediaPhoto;

import kotlin.jvm.functions.Function1;

public final class PickerMapAction implements Function1 {
    public final int id;
    public final FenviBexViewModel viewModel;
    public final PageRecorder store;
    public final Map trackingParams;

    /**
     * The parameters come in the order id, map, recorder, view model. Call sites must follow this
     * order, which is not the same as the field order.
     */
    public PickerMapAction(int i, Map map, PageRecorder pageRecorder, FenviBexViewModel fenviBexViewModel) {
        this.id = i;
        this.viewModel = fenviBexViewModel;
        this.store = pageRecorder;
        this.trackingParams = map;
    }

    @Override
    public final Object invoke(Object obj) {
        // Id 0 calls onPhotoClick. Any other id calls onPhotoLongClick.
        switch (this.id) {
            case 0:
                return FenviBexScreenKt.onPhotoClick(this.viewModel, this.store, this.trackingParams, (MediaPhoto) obj);
            default:
                return FenviBexScreenKt.onPhotoLongClick(this.viewModel, this.store, this.trackingParams, (MediaPhoto) obj);
        }
    }
}

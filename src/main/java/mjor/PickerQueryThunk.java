/*
 * Turns a recorder, a tracking map, a view model and a fixed id into a no-argument tab or
 * input-card action. The same three values go to a FenviBexScreenKt or FenviBexFooterKt function.
 */
package mjor;

import java.util.Map;

import analytics.PageRecorder;

import selroto.album.widget.FenviBexFooterKt;

import kotlin.jvm.functions.Function0;

public final class PickerQueryThunk implements Function0 {
    public final int id;
    public final PageRecorder store;
    public final Map trackingParams;
    public final FenviBexViewModel viewModel;

    /**
     * The constructor takes id, map, recorder, then view model. Each target, however, takes
     * recorder, map, then view model.
     */
    public PickerQueryThunk(int i, Map map, PageRecorder pageRecorder, FenviBexViewModel fenviBexViewModel) {
        this.id = i;
        this.store = pageRecorder;
        this.trackingParams = map;
        this.viewModel = fenviBexViewModel;
    }

    @Override
    public final Object invoke() {
        // Ids 0 to 3 are tab clicks in FenviBexScreenKt and 4 is onInputCardClick in
        // FenviBexFooterKt. Id 5, or any other value, calls onInputCardDismiss.
        switch (this.id) {
            case 0:
                return FenviBexScreenKt.onPhotoTabClick(this.store, this.trackingParams, this.viewModel);
            case 1:
                return FenviBexScreenKt.onRoleTabClick(this.store, this.trackingParams, this.viewModel);
            case 2:
                return FenviBexScreenKt.onAlbumTabClick(this.store, this.trackingParams, this.viewModel);
            case 3:
                return FenviBexScreenKt.onFolderTabClick(this.store, this.trackingParams, this.viewModel);
            case 4:
                return FenviBexFooterKt.onInputCardClick(this.store, this.trackingParams, this.viewModel);
            default:
                return FenviBexFooterKt.onInputCardDismiss(this.store, this.trackingParams, this.viewModel);
        }
    }
}

/*
 * Captures a PageRecorder, a tracking map, a loading-trace Function0 and a FenviBexViewModel. It
 * passes them to either loadPickerCard or reloadPickerCard, and the constructor used decides
 * which.
 */
package mjor;

import java.util.Map;

import analytics.PageRecorder;

import kotlin.jvm.functions.Function0;

public final class PickerLoadAction implements Function0 {
    public final int id;
    public final PageRecorder store;
    public final Map trackingParams;
    public final Function0 traceLoading;
    public final FenviBexViewModel viewModel;

    /**
     * This parameter order fixes id at 0, so invoke calls loadPickerCard.
     */
    public PickerLoadAction(PageRecorder pageRecorder, Map map, Function0 function0, FenviBexViewModel fenviBexViewModel) {
        this.id = 0;
        this.store = pageRecorder;
        this.trackingParams = map;
        this.traceLoading = function0;
        this.viewModel = fenviBexViewModel;
    }

    @Override
    public final Object invoke() {
        // Only ids 0 and 1 can occur, because each constructor sets its own id.
        switch (this.id) {
            case 0:
                return FenviBexScreenKt.loadPickerCard(this.store, this.trackingParams, this.traceLoading, this.viewModel);
            default:
                return FenviBexScreenKt.reloadPickerCard(this.store, this.trackingParams, this.traceLoading, this.viewModel);
        }
    }

    /**
     * Here the view model comes before the Function0. That order alone marks this constructor,
     * which fixes id at 1, so invoke calls reloadPickerCard.
     */
    public PickerLoadAction(PageRecorder pageRecorder, Map map, FenviBexViewModel fenviBexViewModel, Function0 function0) {
        this.id = 1;
        this.store = pageRecorder;
        this.trackingParams = map;
        this.viewModel = fenviBexViewModel;
        this.traceLoading = function0;
    }
}

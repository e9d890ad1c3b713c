/*
 * Captures a flag, a count, a callback, a page recorder, a parameter map and a view model. When
 * invoked with no arguments, it hands all six to one of two submit handlers. classId 0 selects the
 * album submit and any other value selects the photo submit, and the handler's return value is
 * returned unchanged.
 */
package selroto.album.widget;

import java.util.Map;

import analytics.PageRecorder;

import kotlin.jvm.functions.Function0;

import mjor.FenviBexViewModel;

public final class ParamLambda implements Function0 {
    // Selects which target the lambda forwards to.
    public final int classId;
    public final boolean flag;
    public final int count;
    public final Function0 callback;
    public final PageRecorder pageRecorder;
    public final Map params;
    public final FenviBexViewModel viewModel;

    /**
     * Each argument is kept as given. The map in particular is stored by reference, so entries
     * added before invoke runs reach the handler.
     */
    public ParamLambda(boolean flag, int count, Function0 callback, PageRecorder pageRecorder, Map params, FenviBexViewModel viewModel, int classId) {
        this.classId = classId;
        this.flag = flag;
        this.count = count;
        this.callback = callback;
        this.pageRecorder = pageRecorder;
        this.params = params;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return AlbumFooterKt.onAlbumSubmit(this.flag, this.count, this.callback, this.pageRecorder, this.params, this.viewModel);
            default:
                return FenviBexFooterKt.submitPhotos(this.flag, this.count, this.callback, this.pageRecorder, this.params, this.viewModel);
        }
    }
}

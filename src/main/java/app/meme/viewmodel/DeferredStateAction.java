/*
 * Defers one of three MemeScreenKt actions on a view model until invoke() is called. The kind
 * chosen at construction fixes which action runs, and its result is returned as is.
 */
package app.meme.viewmodel;

import kotlin.jvm.functions.Function0;

public final class DeferredStateAction implements Function0 {
    // Selects which action invoke() runs.
    public final int kind;
    public final MemeViewModel viewModel;


    public DeferredStateAction(MemeViewModel viewModel, int i) {
        this.viewModel = viewModel;
        this.kind = i;
    }

    @Override
    public final Object invoke() {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return MemeScreenKt.refreshData(this.viewModel);
            case 1:
                return MemeScreenKt.forceRefreshData(this.viewModel);
            // Any kind other than 0 or 1, such as 2 or -1, falls through to stopLoading.
            default:
                return MemeScreenKt.stopLoading(this.viewModel);
        }
    }
}

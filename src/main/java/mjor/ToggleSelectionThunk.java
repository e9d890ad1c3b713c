package mjor;

import kotlin.jvm.functions.Function0;

/**
 * A zero-arg thunk forwarding the view model and a captured [selected] flag to the target.
 */
public final class ToggleSelectionThunk implements Function0 {
    public final int id;
    public final boolean selected;
    public final FenviBexViewModel viewModel;

    public ToggleSelectionThunk(boolean z, FenviBexViewModel fenviBexViewModel, int i) {
        this.id = i;
        this.selected = z;
        this.viewModel = fenviBexViewModel;
    }

    @Override
    public final Object invoke() {
        // The flag is fixed at construction, so each invoke passes the same value instead of
        // flipping it. Id 0 sets photo select mode and other ids set selection mode.
        switch (this.id) {
            case 0:
                return FenviBexScreenKt.setPhotoSelectMode(this.viewModel, this.selected);
            default:
                return FenviBexScreenKt.setSelectionMode(this.viewModel, this.selected);
        }
    }
}

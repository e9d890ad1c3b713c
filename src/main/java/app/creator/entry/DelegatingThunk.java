/*
 * Turns a captured SelroToViewModel and a fixed id into a no-argument callback. When it runs, it
 * passes the view model to one of four SelroToScreenKt functions and returns that function's
 * result unchanged.
 */
package app.creator.entry;

import kotlin.jvm.functions.Function0;

/**
 * A thunk forwarding the view model to one of several screen functions,
 * chosen by id.
 */
public final class DelegatingThunk implements Function0 {
    public final int id;
    public final SelroToViewModel viewModel;

    public DelegatingThunk(SelroToViewModel selroToViewModel, int i) {
        this.id = i;
        this.viewModel = selroToViewModel;
    }

    @Override
    public final Object invoke() {
        // Ids 0 to 2 each pick their own target. Any other id, such as 3 or -1, falls through to
        // isAuthenticated.
        switch (this.id) {
            case 0:
                return SelroToScreenKt.switchToAlbumPage(this.viewModel);
            case 1:
                return SelroToScreenKt.setPendingRetryAfterLogin(this.viewModel);
            case 2:
                return SelroToScreenKt.switchToCameraPage(this.viewModel);
            default:
                return SelroToScreenKt.isAuthenticated(this.viewModel);
        }
    }
}

/*
 * Turns a captured FenviBexViewModel and a fixed id into a no-argument callback for album-screen
 * actions. When it runs, it passes the view model to one of fifteen static targets and returns
 * that target's result.
 */
package mjor;

import selroto.album.widget.FenviBexFooterKt;

import kotlin.jvm.functions.Function0;

/**
 * A thunk forwarding the view model to one of several album actions,
 * chosen by id.
 */
public final class AlbumViewModelThunk implements Function0 {
    public final int id;
    /**
     * Every branch uses this same view model, so one instance serves whichever action the id
     * selects.
     */
    public final FenviBexViewModel viewModel;

    public AlbumViewModelThunk(FenviBexViewModel fenviBexViewModel, int i) {
        this.id = i;
        this.viewModel = fenviBexViewModel;
    }

    @Override
    public final Object invoke() {
        // Ids 0 to 9 go to FenviBexScreenKt and 10 to 12 to static methods on FenviBexViewModel.
        // Id 13 goes to FenviBexFooterKt. Id 14, or any other value, reaches onRoleAsrRequest.
        switch (this.id) {
            case 0:
                return FenviBexScreenKt.resetState(this.viewModel);
            case 1:
                return FenviBexScreenKt.onNormalStateEntered(this.viewModel);
            case 2:
                return FenviBexScreenKt.onRetryClick(this.viewModel);
            case 3:
                return FenviBexScreenKt.reloadAlbumState(this.viewModel);
            case 4:
                return FenviBexScreenKt.onThisDayLockClick(this.viewModel);
            case 5:
                return FenviBexScreenKt.requestPartialPermission(this.viewModel);
            case 6:
                return FenviBexScreenKt.openSystemSettings(this.viewModel);
            case 7:
                return FenviBexScreenKt.reloadPhotos(this.viewModel);
            case 8:
                return FenviBexScreenKt.dismissCharacterSheet(this.viewModel);
            case 9:
                return FenviBexScreenKt.openStorageSettings(this.viewModel);
            case 10:
                return FenviBexViewModel.createAsrHelperTask(this.viewModel);
            case 11:
                return FenviBexViewModel.handleCameraPermissionGranted(this.viewModel);
            case 12:
                return FenviBexViewModel.handleCameraPermissionFailed(this.viewModel);
            case 13:
                return FenviBexFooterKt.onPhotoAsrRequest(this.viewModel);
            default:
                return FenviBexFooterKt.onRoleAsrRequest(this.viewModel);
        }
    }
}

/*
 * Turns a FenviBexViewModel and a fixed id into a one-argument callback. It casts the argument to
 * the type the chosen FenviBexScreenKt target expects.
 */
package mjor;

import androidx.compose.runtime.DisposableEffectScope;

import app.gallery.AlbumFolder;

import kotlin.jvm.functions.Function1;

public final class PickerEventHandler implements Function1 {
    public final int id;
    public final FenviBexViewModel viewModel;

    public PickerEventHandler(FenviBexViewModel fenviBexViewModel, int i) {
        this.id = i;
        this.viewModel = fenviBexViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // Ids 0 and 1 expect an AlbumFolder, and 2 expects a DisposableEffectScope. Any other id
        // expects a Boolean.
        switch (this.id) {
            case 0:
                return FenviBexScreenKt.onAlbumFolderSelected(this.viewModel, (AlbumFolder) obj);
            case 1:
                return FenviBexScreenKt.onAlbumFolderClick(this.viewModel, (AlbumFolder) obj);
            case 2:
                return FenviBexScreenKt.observeLifecycle(this.viewModel, (DisposableEffectScope) obj);
            default: {
                // Unboxing a null argument here throws NullPointerException.
                boolean booleanValue = (Boolean) obj;
                return FenviBexScreenKt.onPermissionResult(this.viewModel, booleanValue);
            }
        }
    }
}

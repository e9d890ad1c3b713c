/*
 * Turns one AlbumPickerViewModel action into a no-argument callback, and the kind given to the
 * constructor chooses which AlbumPickerScreenKt function runs. The function's result is returned
 * as the value of invoke.
 */
package mfis;

import kotlin.jvm.functions.Function0;

public final class DispatchFunction0 implements Function0 {
    public final int kind;
    public final AlbumPickerViewModel owner;

    public DispatchFunction0(AlbumPickerViewModel albumPickerViewModel, int i) {
        this.kind = i;
        this.owner = albumPickerViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AlbumPickerScreenKt.loadFolders(this.owner);
            case 1:
                return AlbumPickerScreenKt.loadImages(this.owner);
            case 2:
                return AlbumPickerScreenKt.loadRecentImages(this.owner);
            case 3:
                return AlbumPickerScreenKt.loadFavorites(this.owner);
            case 4:
                return AlbumPickerScreenKt.clearSelection(this.owner);
            case 5:
                return AlbumPickerScreenKt.reloadAlbums(this.owner);
            // Any kind outside 0 to 5 calls notifyFinished, including negative values and values
            // above 6.
            default:
                return AlbumPickerScreenKt.notifyFinished(this.owner);
        }
    }
}

/*
 * Binds a CustomStyleViewModel into no-argument callbacks for storage and album permission
 * handlers, cover regeneration, media picker and draft resets. Kind picks the handler, each one
 * receives only the owner, and its return value becomes the callback's result.
 */
package app.zendario.customstyle;

import kotlin.jvm.functions.Function0;

// Each kind selects one of several merged lambda bodies.
public final class IndexedThunk implements Function0 {
    /**
     * 0 to 8 map to named cases; 9 or any other value reaches onAlbumPermissionDenied.
     */
    public final int kind;
    public final CustomStyleViewModel owner;

    public IndexedThunk(CustomStyleViewModel customStyleViewModel, int kind) {
        this.kind = kind;
        this.owner = customStyleViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CustomStyleActions.requestStoragePermission(this.owner);
            case 1:
                return CustomStyleActions.openStorageSettings(this.owner);
            case 2:
                return CustomStyleActions.regenerateCover(this.owner);
            case 3:
                return CustomStyleActions.clearMediaSelection(this.owner);
            case 4:
                return CustomStyleActions.stopMediaPicker(this.owner);
            case 5:
                return CustomStyleActions.resetGenerationState(this.owner);
            case 6:
                return CustomStyleActions.clearDraftState(this.owner);
            // Kinds 7 to 9 call static methods on the view model class instead of
            // CustomStyleActions.
            case 7:
                return CustomStyleViewModel.refreshCreatorState(this.owner);
            case 8:
                return CustomStyleViewModel.onAlbumPermissionGranted(this.owner);
            default:
                return CustomStyleViewModel.onAlbumPermissionDenied(this.owner);
        }
    }
}

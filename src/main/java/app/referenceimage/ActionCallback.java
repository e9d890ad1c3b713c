/*
 * Routes one-argument callbacks from reference image selection to handlers in
 * ReferenceImageSelectKt, each of which receives the captured CameraCaptureViewModel. The kind set
 * at construction picks both the handler and the cast applied to the argument, so the argument's
 * type must match the kind.
 */
package app.referenceimage;

import app.gallery.AlbumFolder;
import app.gallery.MediaStoreFile;
import lifecycle.LifecycleResumeEvent;

import kotlin.jvm.functions.Function1;

public final class ActionCallback implements Function1 {
    public final int kind;
    public final CameraCaptureViewModel $vm;

    public ActionCallback(CameraCaptureViewModel onAction, int kind) {
        this.kind = kind;
        this.$vm = onAction;
    }

    @Override
    public final Object invoke(Object o) {
        // Kinds 0 to 4 cover an album folder, a path string, a selected media file, a clicked
        // media file and a permission boolean. Every other kind treats the argument as a
        // LifecycleResumeEvent.
        switch (this.kind) {
            case 0:
                return ReferenceImageSelectKt.onAlbumFolderSelected(this.$vm, (AlbumFolder) o);
            case 1:
                return ReferenceImageSelectKt.onPathResult(this.$vm, (String) o);
            case 2:
                return ReferenceImageSelectKt.onMediaStoreFileSelected(this.$vm, (MediaStoreFile) o);
            case 3:
                return ReferenceImageSelectKt.onMediaStoreFileClicked(this.$vm, (MediaStoreFile) o);
            case 4:
                {
                    // A null argument fails here on unboxing.
                    boolean granted = (Boolean) o;
                    return ReferenceImageSelectKt.onPermissionResult(this.$vm, granted);
                }
            default:
                return ReferenceImageSelectKt.onLifecycleEvent(this.$vm, (LifecycleResumeEvent) o);
        }
    }
}

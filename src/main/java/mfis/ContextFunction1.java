/*
 * Binds an AlbumPickerViewModel and a Context into one Function1 for the album picker screen.
 * Kinds 0 and 1 take an AlbumFolder and select or rename it. Kinds 2 and 3 take a Boolean and
 * update the selection or the display mode.
 */
package mfis;

import android.content.Context;

import gallery.AlbumFolder;

import kotlin.jvm.functions.Function1;

public final class ContextFunction1 implements Function1 {
    public final int kind;
    public final Context context;
    public final AlbumPickerViewModel owner;

    public ContextFunction1(AlbumPickerViewModel albumPickerViewModel, Context context, int i) {
        this.kind = i;
        this.owner = albumPickerViewModel;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Context context = this.context;
                AlbumFolder it = (AlbumFolder) obj;
                return AlbumPickerScreenKt.selectFolder(this.owner, context, it);
            case 1:
                Context context2 = this.context;
                AlbumFolder it2 = (AlbumFolder) obj;
                return AlbumPickerScreenKt.renameFolder(this.owner, context2, it2);
            case 2:
                // From here on the argument is a Boolean rather than an AlbumFolder. A null
                // argument would throw a NullPointerException when it is unboxed.
                boolean z = ((Boolean) obj).booleanValue();
                return AlbumPickerScreenKt.updateSelection(this.owner, this.context, z);
            // Every kind other than 0, 1 and 2 lands here and calls updateDisplayMode.
            default:
                boolean z2 = ((Boolean) obj).booleanValue();
                return AlbumPickerScreenKt.updateDisplayMode(this.owner, this.context, z2);
        }
    }
}

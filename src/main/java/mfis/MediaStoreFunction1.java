/*
 * Binds a MediaStoreFile to a one-argument callback. Kind 0 applies an ImageData through
 * AlbumPickerScreenKt.applyImageData, and any other kind imports a List through
 * AlbumImportTask.importImages.
 */
package mfis;

import app.gallery.MediaStoreFile;

import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MediaStoreFunction1 implements Function1 {
    public final int kind;
    public final MediaStoreFile repository;

    public MediaStoreFunction1(MediaStoreFile mediaStoreFile, int i) {
        this.kind = i;
        this.repository = mediaStoreFile;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return AlbumPickerScreenKt.applyImageData(this.repository, (ImageData) obj);
            // The argument is cast to a raw List and passed on with no check of its element type.
            default:
                return AlbumImportTask.importImages(this.repository, (List) obj);
        }
    }
}

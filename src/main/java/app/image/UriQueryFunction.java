package app.image;

import android.content.ContentResolver;
import android.net.Uri;

import kotlin.jvm.functions.Function0;

public final class UriQueryFunction implements Function0 {
    public final int kind;

    public UriQueryFunction(Uri uri, ContentResolver contentResolver, int kind1) {
        this.kind = kind1;
        this.resolver = contentResolver;
        this.uri = uri;
    }
    @Override
    public final Object invoke() {
        // kind picks one SaveFileToGallery call on the captured resolver and uri. Any value other
        // than 0, 1 or 2 deletes the uri.
        switch (kind) {
            case 0:
                return SaveFileToGallery.openInputStream(this.resolver, this.uri);
            case 1:
                return SaveFileToGallery.deleteUriOnFailure(this.resolver, this.uri);
            case 2:
                return SaveFileToGallery.openOutputStream(this.resolver, this.uri);
            default:
                return SaveFileToGallery.deleteUri(this.resolver, this.uri);
        }
    }
    public final ContentResolver resolver;
    public final Uri uri;
}

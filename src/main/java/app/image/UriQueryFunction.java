/*
 * Deferred ContentResolver action on one uri: invoke opens an input stream or an output stream, or
 * deletes the uri, according to kind. Stream results go back to the caller, who reads or writes
 * them and must close them. Deletes return Unit. A checked FileNotFoundException is rethrown as
 * UncheckedIOException so it can pass through Function0.invoke, which declares no checked
 * exceptions.
 */
package app.image;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.UncheckedIOException;

import kotlin.Unit;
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
        // kind picks one ContentResolver call on the captured resolver and uri. Any value other
        // than 0, 1 or 2 deletes the uri.
        switch (kind) {
            case 0:
                try {
                    // A uri that cannot be opened throws FileNotFoundException, which reaches the
                    // caller wrapped in UncheckedIOException.
                    return this.resolver.openInputStream(this.uri);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            case 1:
                // The count of deleted rows is discarded, so a delete that matches nothing still
                // returns Unit.
                this.resolver.delete(this.uri, null, null);
                return Unit.INSTANCE;
            case 2:
                try {
                    return this.resolver.openOutputStream(this.uri);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            default:
                this.resolver.delete(this.uri, null, null);
                return Unit.INSTANCE;
        }
    }
    public final ContentResolver resolver;
    public final Uri uri;
}

package app.image;

import java.util.Comparator;

import app.gallery.MediaStoreFile;

import kotlin.comparisons.ComparisonsKt;

public final class FallbackComparator implements Comparator {
    public final Comparator delegate;

    public FallbackComparator(Comparator comparator) {
        this.delegate = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result = delegate.compare(obj, obj2);
        // A nonzero delegate result decides the order by itself.
        if (result != 0) {
            return result;
        }
        // Only on a tie are both items cast to MediaStoreFile and ordered by mediaId, largest
        // first.
        return ComparisonsKt.compareValues(((MediaStoreFile) obj2).getId(), ((MediaStoreFile) obj).getId());
    }
}

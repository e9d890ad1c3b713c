package app.image;

import java.util.Comparator;

import app.gallery.MediaStoreFile;

import kotlin.comparisons.ComparisonsKt;

public final class ReverseDateAddedComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // The arguments are swapped, so the largest dateAdded sorts first.
        return ComparisonsKt.compareValues(((MediaStoreFile) obj2).getDateAdded(), ((MediaStoreFile) obj).getDateAdded());
    }
}

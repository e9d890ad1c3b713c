/*
 * Orders MediaStoreFile items by dateAdded in descending order: second's value is compared to
 * first's, so larger values come first.
 */
package app.image;

import java.util.Comparator;

import app.gallery.MediaStoreFile;

import kotlin.comparisons.ComparisonsKt;

public final class ReverseDateAddedComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((MediaStoreFile) second).getDateAdded(), ((MediaStoreFile) first).getDateAdded());
    }
}

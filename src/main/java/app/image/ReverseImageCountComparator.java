/*
 * Orders AlbumFolder items by imageCount in descending order: the arguments are swapped, so a
 * folder with 40 images precedes one with 12.
 */
package app.image;

import java.util.Comparator;

import app.gallery.AlbumFolder;

import kotlin.comparisons.ComparisonsKt;

public final class ReverseImageCountComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((AlbumFolder) second).getImageCount(), ((AlbumFolder) first).getImageCount());
    }
}

/*
 * Orders ComicPage objects by ascending getIndex value; both arguments must be ComicPage, or the
 * casts throw ClassCastException.
 */
package app.globalchat2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import app.globalchat.ComicPage;

public final class IndexComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(Integer.valueOf(((ComicPage) obj).getIndex()), Integer.valueOf(((ComicPage) obj2).getIndex()));
    }
}

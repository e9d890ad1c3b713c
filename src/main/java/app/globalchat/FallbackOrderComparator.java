/*
 * Orders StoryboardPage values by a supplied comparator, and on ties by page id, so pages the
 * primary order treats as equal still sort in a repeatable order.
 */
package app.globalchat;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import app.zendario.form.StoryboardPage;

// Uses the primary order first and breaks ties by page id.
public final class FallbackOrderComparator implements Comparator {

    public FallbackOrderComparator(Comparator primary) {
        this.primary = primary;
    }

    /**
     * Consulted first. Only a result of 0 lets the page id decide.
     */
    public final Comparator primary;

    @Override
    public final int compare(Object a, Object b) {
        int primaryResult = primary.compare(a, b);
        if (primaryResult != 0) {
            return primaryResult;
        }
        // Kotlin's compareValues places a null id before a non-null one. Both values must be
        // StoryboardPage, or the cast throws.
        return ComparisonsKt.compareValues(((StoryboardPage) a).getPageId(), ((StoryboardPage) b).getPageId());
    }
}

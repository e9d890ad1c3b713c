/*
 * Sorts StoryboardPage values by ascending page index. Kotlin's compareValues places a null index
 * before any non-null one.
 */
package app.globalchat;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import app.zendario.form.StoryboardPage;

public final class StoryboardPageIndexComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((StoryboardPage) o1).getPageIndex(), ((StoryboardPage) o2).getPageIndex());
    }
}

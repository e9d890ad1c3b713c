/*
 * Sorts OnboardQuestionOption items by their pinned value in descending order, because the
 * arguments are swapped and b is compared against a.
 */
package app.profile.sticker;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PinnedComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((OnboardQuestionOption) b).getPinned(), ((OnboardQuestionOption) a).getPinned());
    }
}

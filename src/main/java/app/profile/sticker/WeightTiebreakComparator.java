/*
 * Chains a primary comparator with a weight tiebreak. Only when primary returns 0 are the two
 * OnboardQuestionOption items ordered by weight, descending, because b is compared against a.
 */
package app.profile.sticker;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class WeightTiebreakComparator implements Comparator {

    public final Comparator primary;

    public WeightTiebreakComparator(Comparator comparator) {
        this.primary = comparator;
    }

    @Override
    public int compare(Object a, Object b) {
        int cmp = this.primary.compare(a, b);
        return cmp != 0 ? cmp : ComparisonsKt.compareValues(((OnboardQuestionOption) b).getWeight(), ((OnboardQuestionOption) a).getWeight());
    }
}

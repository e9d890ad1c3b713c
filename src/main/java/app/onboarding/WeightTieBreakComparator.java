/*
 * Chains a second sort key after the given comparator: only when the delegate returns 0 are
 * options compared by weight with arguments swapped, so a heavier option comes first.
 */
package app.onboarding;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Uses the delegate first, then orders ties by weight, descending.
 */
public final class WeightTieBreakComparator implements Comparator {
   public final Comparator delegate;

   public WeightTieBreakComparator(Comparator delegate) {
      this.delegate = delegate;
   }

   @Override
   public final int compare(Object a, Object b) {
      int result = this.delegate.compare(a, b);
      return result != 0 ? result : ComparisonsKt.compareValues(((OnboardQuestionOption)b).getWeight(), ((OnboardQuestionOption)a).getWeight());
   }
}

/*
 * Compares question options by pinned value with the arguments swapped, so higher values sort
 * first; compareValues treats null as smaller than any value.
 */
package app.onboarding;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders question options by pinned flag, descending.
 */
public final class PinnedFirstComparator implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      return ComparisonsKt.compareValues(((OnboardQuestionOption)b).getPinned(), ((OnboardQuestionOption)a).getPinned());
   }
}

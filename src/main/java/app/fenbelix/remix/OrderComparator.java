/*
 * Orders CharacterTraverseSourceCharacter objects by their boxed order value, using Kotlin's
 * compareValues on integer keys.
 */
package app.fenbelix.remix;

import com.callelor.moment.common.bean.user.CharacterTraverseSourceCharacter;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Sorts characters by order; characters without an order go last.
public final class OrderComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Integer firstOrder = ((CharacterTraverseSourceCharacter)first).getOrder();
      // A missing order becomes Integer.MAX_VALUE, so orders 3 and null compare as 3 against
      // 2147483647 and give a negative result. An actual order of MAX_VALUE ties with a missing
      // one.
      Integer firstKey = firstOrder != null ? firstOrder.intValue() : Integer.MAX_VALUE;
      Integer secondOrder = ((CharacterTraverseSourceCharacter)second).getOrder();
      return ComparisonsKt.compareValues(firstKey, secondOrder != null ? secondOrder.intValue() : Integer.MAX_VALUE);
   }
}

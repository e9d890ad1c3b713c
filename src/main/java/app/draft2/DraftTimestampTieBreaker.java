/*
 * Orders pairs whose first component is a DraftItem. The wrapped comparator decides first, and the
 * items' update times are compared only when it reports equality.
 */
package app.draft2;

import com.callelor.moment.common.bean.user.DraftItem;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class DraftTimestampTieBreaker implements Comparator {
   public final Comparator delegate;

   public DraftTimestampTieBreaker(Comparator delegate) {
      this.delegate = delegate;
   }

   // Breaks ties of the delegate by the newest update time.
   @Override
   public final int compare(Object first, Object second) {
      int result = this.delegate.compare(first, second);
      if (result != 0) {
         return result;
      } else {
         // Second's time is passed before first's, so a later updatedAt sorts earlier. For
         // example, first at 100 and second at 200 gives a positive result, which puts second
         // ahead. Arguments that are not Pairs of DraftItem throw ClassCastException.
         Pair pair = (Pair)second;
         DraftItem item = (DraftItem)pair.component1();
         long secondUpdatedAt = item.getUpdatedAt();
         pair = (Pair)first;
         item = (DraftItem)pair.component1();
         long firstUpdatedAt = item.getUpdatedAt();
         return ComparisonsKt.compareValues(secondUpdatedAt, firstUpdatedAt);
      }
   }
}

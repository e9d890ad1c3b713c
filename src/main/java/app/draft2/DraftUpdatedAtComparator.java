package app.draft2;

import com.callelor.moment.common.bean.user.DraftItem;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class DraftUpdatedAtComparator implements Comparator {
   // Newest first: the user's edit time, or the last update time when there is none.
   @Override
   public final int compare(Object first, Object second) {
      // Elements must be Pairs whose first component is a DraftItem.
      Pair pair = (Pair)second;
      DraftItem item = (DraftItem)pair.component1();
      Long secondTime = item.getUserUpdatedAt();
      if (secondTime == null) {
         secondTime = item.getUpdatedAt();
      }

      pair = (Pair)first;
      item = (DraftItem)pair.component1();
      Long firstTime = item.getUserUpdatedAt();
      if (firstTime == null) {
         firstTime = item.getUpdatedAt();
      }

      // Arguments swapped for descending order; compareValues ranks null lowest, so drafts without
      // any time sort last.
      return ComparisonsKt.compareValues(secondTime, firstTime);
   }
}

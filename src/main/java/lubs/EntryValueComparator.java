package lubs;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

// Orders map entries by their Long value, largest first.
public final class EntryValueComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      // The arguments are swapped to give descending order. Entries with null values sort after
      // all others.
      return ComparisonsKt.compareValues((Long)((Map.Entry)second).getValue(), (Long)((Map.Entry)first).getValue());
   }
}

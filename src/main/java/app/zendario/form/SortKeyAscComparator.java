package app.zendario.form;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortKeyAscComparator implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      // Orders GlobalChatRoleMentionToken items by start, smallest first; other types throw
      // ClassCastException.
      return ComparisonsKt.compareValues(((GlobalChatRoleMentionToken)a).getStart(), ((GlobalChatRoleMentionToken)b).getStart());
   }
}

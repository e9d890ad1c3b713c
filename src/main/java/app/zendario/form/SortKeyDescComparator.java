/*
 * Orders GlobalChatRoleMentionToken items by start, largest first, by comparing b before a; other
 * types throw ClassCastException.
 */
package app.zendario.form;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortKeyDescComparator implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      return ComparisonsKt.compareValues(((GlobalChatRoleMentionToken)b).getStart(), ((GlobalChatRoleMentionToken)a).getStart());
   }
}

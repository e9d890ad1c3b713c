package lubs;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class SelectionHolder {
   public static final int $stable = 8;

   public String label;

   public final LinkedHashSet selectedIds;

   public Set candidates;

   /**
    * Starts with no selected ids; LinkedHashSet keeps ids in the order they were added.
    */
   public SelectionHolder() {
      this.selectedIds = new LinkedHashSet<>();
      this.candidates = SetsKt.emptySet();
   }
}

/*
 * Holds two maps and a callback and delays a call into QuateVikPanelScreenKt until invoke. An id
 * of 0 calls onMapsSelected, and any other id calls onMapsCleared, each receiving the maps in the
 * order they were given.
 */
package zendario.uplift;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class DeferredMapCall implements Function0 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Map firstMap;
   public final Map secondMap;
   public final Function0 callback;

   public DeferredMapCall(Map map, Map map1, Function0 function, int i) {
      this.id = i;
      this.firstMap = map;
      this.secondMap = map1;
      this.callback = function;
   }

   @Override
   public final Object invoke() {
      switch (this.id) {
         case 0:
            return QuateVikPanelScreenKt.onMapsSelected(this.firstMap, this.secondMap, this.callback);
         default:
            return QuateVikPanelScreenKt.onMapsCleared(this.firstMap, this.secondMap, this.callback);
      }
   }
}

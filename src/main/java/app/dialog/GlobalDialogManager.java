package app.dialog;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class GlobalDialogManager {
   private static final String TAG = "GlobalDialogManager";
   /**
    * Public and writable, so any code can replace the list; readers should use globalDialogList.
    */
   public static final MutableStateFlow _globalDialogList;
   private static final StateFlow globalDialogList;
   public static final int $stable;
   public static final GlobalDialogManager INSTANCE = new GlobalDialogManager();

   public static StateFlow getGlobalDialogList() {
      return globalDialogList;
   }

   static {
      // Starts empty; asStateFlow shares the value but permits no writes.
      _globalDialogList = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
      globalDialogList = FlowKt.asStateFlow(_globalDialogList);
      $stable = 8;
   }
}

/*
 * Collector tied to a DubbingVoiceViewModel. With kind 0 it reads each value as an end-of-list
 * flag and may request the next page; with any other kind it passes each value, as a List, to the
 * view model's mutableVoices.
 */
package app.dubbing4;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.evp_2;

public final class RecordStateCollector implements FlowCollector {
   public final DubbingVoiceViewModel recordState;
   public final int kind;

   public RecordStateCollector(DubbingVoiceViewModel recordState, int kind) {
      super();
      this.kind = kind;
      this.recordState = recordState;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      switch (this.kind) {
         case 0: {
            boolean atEnd = (Boolean)value;
            DubbingVoiceViewModel viewModel = this.recordState;
            VoicePageUiState uiState = (VoicePageUiState)viewModel.uiState.getValue();
            // 到达末尾且还有更多数据、当前未在加载时加载下一页
            if (atEnd && uiState.hasMoreData && !uiState.isLoadingMore) {
               // Example: atEnd true, hasMoreData true and isLoadingMore false triggers a load.
               // While isLoadingMore stays true, further true emissions are ignored, so
               // overlapping page requests are not started.
               viewModel.loadMoreData(true);
            }
            return Unit.INSTANCE;
         }
         default: {
            List voices = (List)value;
            ((evp_2)this.recordState.mutableVoices).agrp(voices);
            return Unit.INSTANCE;
         }
      }
   }
}

/*
 * Collects pairs whose first value is a count and, when that count is below 5 and the draft list's
 * append state is an error, asks the view model to load more drafts in AUTO mode.
 */
package com.callelor.moment.home.page.draft;

import androidx.compose.runtime.State;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class DraftAutoSaveCollector implements FlowCollector {
   public final boolean skipSave;
   public final DraftViewModel owner;
   public final State draftState;

   public DraftAutoSaveCollector(boolean skipSave, DraftViewModel owner, State draftState) {
      this.skipSave = skipSave;
      this.owner = owner;
      this.draftState = draftState;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // The draft state is read at emit time, so a count of 3 triggers loading only if append is a
      // DraftErrorState at that moment and skipSave is false.
      if (((Number) ((Pair) value).component1()).intValue() < 5
            && ((DraftUiState) this.draftState.getValue()).getAppend() instanceof DraftErrorState
            && !this.skipSave) {
         this.owner.loadMoreDrafts(DraftSaveMode.AUTO);
      }
      return Unit.INSTANCE;
   }
}

/*
 * Routes a Throwable to one of two DraftViewModel handlers chosen by classId, passing along the
 * view model and the stored continuation.
 */
package com.callelor.moment.home.page.draft;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.cgj_2;

public final class DraftFailureHandler implements Function1 {
   public final int classId;
   public final DraftViewModel owner;
   public final cgj_2 continuation;

   public DraftFailureHandler(DraftViewModel owner, cgj_2 continuation, int classId) {
      this.classId = classId;
      this.owner = owner;
      this.continuation = continuation;
   }

   @Override
   public final Object invoke(Object value) {
      // classId 0 goes to the save-draft handler, and every other value goes to
      // onLoadJobCompleted.
      switch (this.classId) {
         case 0:
            {
               // A null value passes the cast without error and reaches the handler as null.
               Throwable e = (Throwable) value;
               return DraftViewModel.saveDraft$lambda$5(this.owner, this.continuation, e);
            }
         default:
            {
               Throwable e = (Throwable) value;
               return DraftViewModel.onLoadJobCompleted(this.owner, this.continuation, e);
            }
      }
   }
}

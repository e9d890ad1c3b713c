/*
 * Stands in for one of three DraftSection lambdas, and each of them receives the same
 * DraftViewModel.
 */
package com.callelor.moment.home.page.draft;

import kotlin.jvm.functions.Function0;

public final class DraftSectionFactory implements Function0 {
   public final int classId;
   public final DraftViewModel owner;

   public DraftSectionFactory(DraftViewModel owner, int classId) {
      this.classId = classId;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      // classId 0 and 1 pick lambdas 0 and 1, and every other value picks lambda 2.
      switch (this.classId) {
         case 0:
            return DraftScreenKt.DraftSection$lambda$0(this.owner);
         case 1:
            return DraftScreenKt.DraftSection$lambda$1(this.owner);
         default:
            return DraftScreenKt.DraftSection$lambda$2(this.owner);
      }
   }
}

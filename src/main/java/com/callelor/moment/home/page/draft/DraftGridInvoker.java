/*
 * Stands in for one of two grid lambdas, and each of them receives the same grid state and project
 * list.
 */
package com.callelor.moment.home.page.draft;

import androidx.compose.foundation.lazy.grid.LazyGridState;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class DraftGridInvoker implements Function0 {
   public final int classId;
   public final LazyGridState gridState;
   public final List allProjects;

   public DraftGridInvoker(LazyGridState gridState, List allProjects, int classId) {
      this.classId = classId;
      this.gridState = gridState;
      this.allProjects = allProjects;
   }

   @Override
   public final Object invoke() {
      // classId 0 runs the GridScreen lambda; any other value, including a negative one, runs the
      // ProjectGrid lambda.
      switch (this.classId) {
         case 0:
            return GridScreenKt.GridScreen$lambda$15(this.gridState, this.allProjects);
         default:
            return projectgrid.ProjectGridKt.ProjectGrid$lambda$0(this.gridState, this.allProjects);
      }
   }
}

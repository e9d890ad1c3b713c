/*
 * Reads a stored Compose State through one of two bodies, the completion check in
 * BoardingProgressBarKt or the page count in PointsDetailOverlayKt, and returns that result from a
 * no-argument call.
 */
package brarotia.ui;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

import app.points.detail.PointsDetailOverlayKt;

public final class StateValueLambda implements Function0 {
   // Chooses which state-reading body this instance runs
   public final int selector;
   public final State state;

   public StateValueLambda(State state, int callSiteId) {
      this.selector = callSiteId;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.selector) {
         case 0:
            return BoardingProgressBarKt.isComplete$lambda$0(this.state);
         // Only selector 0 reaches the completion check; every other value reads the page count.
         default:
            return PointsDetailOverlayKt.pageCount$lambda$40(this.state);
      }
   }
}

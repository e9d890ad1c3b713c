package com.callelor.moment.home.page.onboarding.interest;

public final class IdleState implements InterestState {
   public static final int $stable = 0;
   public static final IdleState INSTANCE = new IdleState();

   /**
    * Equality is by class only, so any IdleState equals INSTANCE. hashCode is fixed to match.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof IdleState) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return 615821014;
   }

   @Override
   public final String toString() {
      return "Idle";
   }
}

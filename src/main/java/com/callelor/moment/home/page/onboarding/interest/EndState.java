package com.callelor.moment.home.page.onboarding.interest;

public final class EndState implements InterestState {
   public static final int $stable = 0;
   public static final EndState INSTANCE = new EndState();

   /**
    * Equality is by class only, so any EndState equals INSTANCE. hashCode is fixed to match.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof EndState) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return 296956313;
   }

   @Override
   public final String toString() {
      return "End";
   }
}

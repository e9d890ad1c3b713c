package com.callelor.moment.home.page.login;

public final class SkipState implements LoginState {
   public static final int $stable = 0;
   public static final SkipState INSTANCE = new SkipState();

   /**
    * Equality is by class only, and the fixed hashCode below stays consistent with it.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof SkipState) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return 1658526082;
   }

   @Override
   public final String toString() {
      return "Skip";
   }
}

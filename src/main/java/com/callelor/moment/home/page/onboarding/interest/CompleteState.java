/*
 * Singleton state value. Every CompleteState equals every other, and hashCode is a fixed constant,
 * so equal values also hash alike.
 */
package com.callelor.moment.home.page.onboarding.interest;

public final class CompleteState {
   public static final int $stable = 0;
   public static final CompleteState INSTANCE = new CompleteState();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // Any other type, null included, is unequal.
         return !(other instanceof CompleteState) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return 957391829;
   }

   @Override
   public final String toString() {
      return "Complete";
   }
}

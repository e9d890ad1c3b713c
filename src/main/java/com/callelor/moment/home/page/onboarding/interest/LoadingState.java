package com.callelor.moment.home.page.onboarding.interest;

public final class LoadingState implements InterestState {
   public static final int $stable = 0;
   public static final LoadingState INSTANCE = new LoadingState();

   /**
    * Equality is by class only. The fixed hashCode keeps equal instances hashing alike.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof LoadingState) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return 790887162;
   }

   /**
    * Same text as TagsLoadingState, so logs cannot tell these two states apart.
    */
   @Override
   public final String toString() {
      return "Loading";
   }
}

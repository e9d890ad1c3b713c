package com.callelor.moment.home.page.onboarding.interest;

public final class TagsLoadingState implements TagsUiState {
   public static final int $stable = 0;
   public static final TagsLoadingState INSTANCE = new TagsLoadingState();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof TagsLoadingState) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return -170916524;
   }

   /**
    * Same text as LoadingState, so logs cannot tell these two states apart.
    */
   @Override
   public final String toString() {
      return "Loading";
   }
}

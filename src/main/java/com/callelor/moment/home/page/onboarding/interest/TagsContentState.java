package com.callelor.moment.home.page.onboarding.interest;

public final class TagsContentState implements TagsUiState {
   public static final int $stable = 0;
   public static final TagsContentState INSTANCE = new TagsContentState();

   /**
    * Equality is by class only. Any TagsContentState equals INSTANCE, and the fixed hashCode
    * agrees.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof TagsContentState) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return 443963537;
   }

   @Override
   public final String toString() {
      return "Content";
   }
}

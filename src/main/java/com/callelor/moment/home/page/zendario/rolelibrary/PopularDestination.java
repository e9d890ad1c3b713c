package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton tab. Any PopularDestination equals INSTANCE, the hash is constant and the string form
 * is "Popular".
 */
public final class PopularDestination implements RoleTab {

   public static final int $stable = 0;

   public static final PopularDestination INSTANCE = new PopularDestination();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof PopularDestination) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return -1721781538;
   }

   @Override
   public final String toString() {
      return "Popular";
   }
}

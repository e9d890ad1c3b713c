package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Singleton tab. Equality goes by type, so any MineDestination equals INSTANCE and hashes to the
 * same constant.
 */
public final class MineDestination implements RoleTab {

   public static final int $stable = 0;

   public static final MineDestination INSTANCE = new MineDestination();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof MineDestination) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return -460920210;
   }

   @Override
   public final String toString() {
      return "Mine";
   }
}

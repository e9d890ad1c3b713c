/*
 * Stateless singleton CreatorInputTarget: equals accepts any CreatorInputDestination instance,
 * hashCode is a fixed constant consistent with that, and toString returns "CreatorInput".
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

public final class CreatorInputDestination implements CreatorInputTarget {

   public static final int $stable = 0;

   public static final CreatorInputDestination INSTANCE = new CreatorInputDestination();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return !(other instanceof CreatorInputDestination) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      return 901734550;
   }

   @Override
   public final String toString() {
      return "CreatorInput";
   }
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Maps ViewerRole ordinals to case numbers 1 to 4; a constant missing at run time is
 * skipped and its slot stays 0.
 */
public abstract class RoleOwnerSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[ViewerRole.values().length];
      try {
         mapping[ViewerRole.LibraryOwner.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ViewerRole.MyImage.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ViewerRole.ProfileOwner.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ViewerRole.Visitor.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}

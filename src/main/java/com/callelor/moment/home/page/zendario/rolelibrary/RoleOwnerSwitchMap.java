package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Maps RoleLibraryViewer ordinals to case numbers 1 to 4; a constant missing at run time is
 * skipped and its slot stays 0.
 */
public abstract class RoleOwnerSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[RoleLibraryViewer.values().length];
      try {
         mapping[RoleLibraryViewer.LibraryOwner.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[RoleLibraryViewer.MyImage.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[RoleLibraryViewer.ProfileOwner.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[RoleLibraryViewer.Visitor.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}

package lubs;

import app.zendario.form.PressGesture;

import roles.RoleEntryType;

import screen.ScreenMode;

public abstract class WhenMappings {
   /**
    * Each array maps an enum ordinal to the case number a switch uses. Ordinals left unmapped stay
    * 0, which no case matches.
    */
   public static final int[] $EnumSwitchMapping$0;
   public static final int[] $EnumSwitchMapping$1;
   public static final int[] $EnumSwitchMapping$2;
   public static final int[] $EnumSwitchMapping$3;

   static {
      // Sized from values().length, so every current ordinal indexes in bounds.
      int[] roleTypes = new int[RoleEntryType.values().length];
      // Catching NoSuchFieldError lets a constant that is absent at run time be skipped. Class
      // initialization goes on instead of failing.
      try {
         roleTypes[RoleEntryType.TYPE_ADD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         roleTypes[RoleEntryType.TYPE_ROLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = roleTypes;
      int[] closeOutcomes = new int[CloseOutcome.values().length];
      try {
         closeOutcomes[CloseOutcome.CLOSED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         closeOutcomes[CloseOutcome.FAIL.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         closeOutcomes[CloseOutcome.NONE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$1 = closeOutcomes;
      int[] pressGestures = new int[PressGesture.values().length];
      try {
         pressGestures[PressGesture.TAP.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         pressGestures[PressGesture.LONG_PRESS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$2 = pressGestures;
      int[] screenModes = new int[ScreenMode.values().length];
      try {
         screenModes[ScreenMode.INPUT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         screenModes[ScreenMode.PREVIEW.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         screenModes[ScreenMode.CHAT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$3 = screenModes;
   }
}

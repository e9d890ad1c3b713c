/*
 * Precomputes tables that turn enum ordinals into small switch case numbers for RoleItemType,
 * CloseOutcome, PressGesture and InputPanelMode. Each array is sized to its enum's values(). The
 * slot at each listed constant's ordinal gets that constant's 1-based case number, and any
 * unlisted constant stays 0. All four tables are built once, in the static initializer.
 */
package lubs;

import app.zendario.form.PressGesture;

import app.zendario.keys.RoleItemType;

import app.globalchat.InputPanelMode;

public abstract class WhenMappings {
   public static final int[] $EnumSwitchMapping$0;
   public static final int[] $EnumSwitchMapping$1;
   public static final int[] $EnumSwitchMapping$2;
   public static final int[] $EnumSwitchMapping$3;

   static {
      int[] roleTypes = new int[RoleItemType.values().length];
      // Catching NoSuchFieldError lets a constant that no longer exists leave its slot at 0
      // instead of failing class initialization, so the remaining entries still get filled.
      try {
         roleTypes[RoleItemType.TYPE_ADD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         roleTypes[RoleItemType.TYPE_ROLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = roleTypes;
      // With CloseOutcome declared as CLOSED, FAIL, NONE, this table ends up as {1, 2, 3}.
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
      int[] screenModes = new int[InputPanelMode.values().length];
      try {
         screenModes[InputPanelMode.INPUT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         screenModes[InputPanelMode.PREVIEW.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         screenModes[InputPanelMode.CHAT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$3 = screenModes;
   }
}

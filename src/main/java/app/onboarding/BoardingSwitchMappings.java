/*
 * Builds two ordinal-indexed tables that turn a BoardingStage or a Lifecycle.Event into a switch
 * case number. A switch reads $EnumSwitchMapping$0[stage.ordinal()] and branches on that number,
 * so its cases depend on this listing, not on the enum's declaration order.
 */
package app.onboarding;

import androidx.lifecycle.Lifecycle;

import app.boarding.BoardingStage;

/**
 * Switch indices for boarding stages and lifecycle events.
 */
public abstract class BoardingSwitchMappings {
   public static final int[] $EnumSwitchMapping$0;
   public static final int[] $EnumSwitchMapping$1;

   static {
      // Sized by values() so every ordinal is in range; all twelve stages get 1 to 12, and
      // PREPARE, ordinal 0, maps to 11.
      int[] mapping = new int[BoardingStage.values().length];
      // A NoSuchFieldError catch lets the table build if a constant is absent at run time, leaving
      // its slot 0.
      try {
         mapping[BoardingStage.WELCOME.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.CONFIRM_IDENTITY.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.INTRO_QUESTIONS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STICKER_SELECT.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STICKER_RESULT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STYLE_SELECT.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STYLE_RESULT.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.BASE_IMAGE_UPLOAD.ordinal()] = 8;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.BASE_IMAGE_UPLOAD_RESULT.ordinal()] = 9;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.TEXT_INPUT.ordinal()] = 10;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.PREPARE.ordinal()] = 11;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.FINISH.ordinal()] = 12;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
      // Only ON_PAUSE and ON_RESUME get cases 1 and 2; other events read 0, a switch's default.
      int[] eventMapping = new int[Lifecycle.Event.values().length];
      try {
         eventMapping[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         eventMapping[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$1 = eventMapping;
   }
}

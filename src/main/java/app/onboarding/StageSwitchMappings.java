/*
 * Builds an ordinal-indexed table turning each BoardingStage into a switch case number from 1 to
 * 12. The numbering differs from BoardingSwitchMappings: here PREPARE is 1 and the result stages,
 * 5 to 7, come before the select stages, 8 to 10, so the two tables are not interchangeable.
 */
package app.onboarding;

import app.boarding.BoardingStage;

/**
 * Switch indices for boarding stages.
 */
public abstract class StageSwitchMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[BoardingStage.values().length];
      // A NoSuchFieldError catch leaves that stage's slot at 0, which a switch would treat as its
      // default.
      try {
         mapping[BoardingStage.PREPARE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.WELCOME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.CONFIRM_IDENTITY.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.INTRO_QUESTIONS.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STICKER_RESULT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STYLE_RESULT.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.BASE_IMAGE_UPLOAD_RESULT.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STICKER_SELECT.ordinal()] = 8;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.STYLE_SELECT.ordinal()] = 9;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.BASE_IMAGE_UPLOAD.ordinal()] = 10;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.TEXT_INPUT.ordinal()] = 11;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[BoardingStage.FINISH.ordinal()] = 12;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}

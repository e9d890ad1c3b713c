/*
 * Static helpers that fill in omitted arguments before calling StoryTemplateApi. Each bit of
 * defaultsMask marks one argument as left out, and that argument is then passed as null.
 */
package com.callelor.moment.home.page.meme.api;

import kotlin.coroutines.Continuation;

// Bridges for StoryTemplateApi calls that leave optional arguments out.
public abstract class MemeApiDefaults {
   static {
      // Reading StoryTemplateApi.Companion makes the JVM initialize StoryTemplateApi before any
      // helper here runs.
      MemeApiProvider companion = StoryTemplateApi.Companion;
   }

   /**
    * Mask value 1 nulls firstValue and 2 nulls secondValue. For example, mask 3 calls
    * fetchSelneTraInfo(null, null, continuation). A non-null handler always throws.
    */
   public static Object fetchSelneTraInfo$default(StoryTemplateApi api, String firstValue, String secondValue,
         Continuation continuation, int defaultsMask, Object handler) {
      // The handler check comes before the api call, so when it throws, nothing reaches api.
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSelneTraInfo");
      }
      return api.fetchSelneTraInfo((defaultsMask & 1) != 0 ? null : firstValue,
            (defaultsMask & 2) != 0 ? null : secondValue, continuation);
   }

   /**
    * Mask bit 1 replaces value with null; mask 0 passes value through unchanged.
    */
   public static Object fetchMemeTemplateDetail$default(StoryTemplateApi api, String value, Continuation continuation,
         int defaultsMask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMemeTemplateDetail");
      }
      return api.fetchMemeTemplateDetail((defaultsMask & 1) != 0 ? null : value, continuation);
   }

   /**
    * Bits 1, 2 and 4 null text, firstNumber and secondNumber in turn. For example, mask 6 keeps
    * text and nulls both numbers, while mask 7 passes three nulls.
    */
   public static Object getTemplates$default(StoryTemplateApi api, String text, Integer firstNumber, Integer secondNumber,
         Continuation continuation, int defaultsMask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTemplates");
      }
      return api.getTemplates((defaultsMask & 1) != 0 ? null : text, (defaultsMask & 2) != 0 ? null : firstNumber,
            (defaultsMask & 4) != 0 ? null : secondNumber, continuation);
   }
}

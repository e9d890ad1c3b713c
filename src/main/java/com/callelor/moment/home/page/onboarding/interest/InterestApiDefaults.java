/*
 * Fills omitted arguments for getInterestTags: mask bit 1 passes a null text, and bit 2 swaps
 * pageSize for 20.
 */
package com.callelor.moment.home.page.onboarding.interest;

import kotlin.coroutines.Continuation;

// Bridge for InterestTagsApi.getInterestTags calls that leave optional arguments out.
public abstract class InterestApiDefaults {
   static {
      InterestApiProvider companion = InterestTagsApi.Companion;
   }

   public static Object getInterestTags$default(InterestTagsApi api, String text, int pageSize, Continuation continuation,
         int defaultsMask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInterestTags");
      }
      // Mask 3 calls getInterestTags(null, 20, continuation). The literal 20 here matches
      // InterestApiProvider.DEFAULT_PAGE_SIZE, so change both together to keep them in step.
      return api.getInterestTags((defaultsMask & 1) != 0 ? null : text, (defaultsMask & 2) != 0 ? 20 : pageSize, continuation);
   }
}

package com.callelor.moment.common.bean.dubbing;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 class serves two lambdas. The selector is fixed at construction and never changes.
 */
public final class DubbingInfoProvider implements Function0 {
   public final int selector;
   public final DubbingInfo dubbingInfo;

   public DubbingInfoProvider(final DubbingInfo info, final int selector) {
      this.selector = selector;
      this.dubbingInfo = info;
   }

   // The selector picks which lazy initializer body of DubbingInfo runs.
   @Override
   public final Object invoke() {
      Object result;
      // Only 0 selects the voice id list. Every other value, negatives included, builds the voice
      // source.
      switch(this.selector) {
      case 0:
         result = DubbingInfo.buildVoiceIdList$lambda$1(this.dubbingInfo);
         break;
      default:
         result = DubbingInfo.buildVoiceSource$lambda$8(this.dubbingInfo);
      }

      return result;
   }
}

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

   // The selector picks which lazy property of DubbingInfo is read; its initializer runs on the
   // first read only.
   @Override
   public final Object invoke() {
      Object result;
      // Only 0 selects the voice id list. Every other value, negatives included, reads the voice
      // source.
      switch(this.selector) {
      case 0:
         result = this.dubbingInfo.getVoiceIdList();
         break;
      default:
         result = this.dubbingInfo.getVoiceSource();
      }

      return result;
   }
}

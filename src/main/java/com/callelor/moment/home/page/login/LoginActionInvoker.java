/*
 * Bundles a LoginViewModel and a PageRecorder into one zero-argument callback. When it is invoked,
 * it passes both to the login handler that dispatchIndex picks and returns that handler's result.
 */
package com.callelor.moment.home.page.login;

import analytics.PageRecorder;

import kotlin.jvm.functions.Function0;

// One lambda class shared by several callbacks; dispatchIndex picks the call.
public final class LoginActionInvoker implements Function0 {
   /**
    * Values 0 to 4 pick a named handler. Any other value, negative ones included, falls to
    * onUserAgreementClick, so index 3 runs onSytaRexReady and index 9 runs the user agreement
    * handler.
    */
   public final int dispatchIndex;
   public final LoginViewModel firstArg;
   public final PageRecorder secondArg;

   public LoginActionInvoker(LoginViewModel firstArg, PageRecorder secondArg, int dispatchIndex) {
      this.dispatchIndex = dispatchIndex;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
   }

   @Override
   public final Object invoke() {
      switch (dispatchIndex) {
         case 0:
            return SytaRexScreenKt.onAgreeClick(firstArg, secondArg);
         case 1:
            return SytaRexScreenKt.onRejectClick(firstArg, secondArg);
         case 2:
            return SytaRexScreenKt.onPhoneNumberCallback(firstArg, secondArg);
         case 3:
            return SytaRexSetupFlow.onSytaRexReady(firstArg, secondArg);
         case 4:
            return PhoneInputScreenKt.onPrivacyPolicyClick(firstArg, secondArg);
         default:
            return PhoneInputScreenKt.onUserAgreementClick(firstArg, secondArg);
      }
   }
}

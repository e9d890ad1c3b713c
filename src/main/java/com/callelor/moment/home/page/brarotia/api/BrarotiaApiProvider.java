/*
 * Gives access to the OnboardingApi network service that ServiceCreator builds.
 */
package com.callelor.moment.home.page.brarotia.api;

import com.callelor.moment.common.network.ServiceCreator;
import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BrarotiaApiProvider {
   static final BrarotiaApiProvider $$INSTANCE = new BrarotiaApiProvider();
   /**
    * Kotlin's default lazy is synchronized, so the first getInstance call runs createInstance once
    * and every later call returns that cached object.
    */
   private static final Lazy<OnboardingApi> instanceLazy$delegate = LazyKt.lazy(() -> createInstance());

   /**
    * Calls ServiceCreator on each call and bypasses the cache; getInstance returns the shared
    * object.
    */
   public static OnboardingApi createInstance() {
      return lazyInstance();
   }

   public static OnboardingApi getInstance() {
      return instanceLazy$delegate.getValue();
   }

   private static final OnboardingApi lazyInstance() {
      return (OnboardingApi) ServiceCreator.createService(OnboardingApi.class);
   }
}

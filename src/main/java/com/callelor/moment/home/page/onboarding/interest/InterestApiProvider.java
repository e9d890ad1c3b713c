/*
 * Gives access to the InterestTagsApi network service. getInstance returns one cached service from
 * a synchronized Kotlin lazy, while createInstance calls ServiceCreator on every call.
 */
package com.callelor.moment.home.page.onboarding.interest;

import com.callelor.moment.common.network.ServiceCreator;
import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class InterestApiProvider {
   /**
    * Equals the literal 20 that InterestApiDefaults passes when pageSize is left out.
    */
   public static final int DEFAULT_PAGE_SIZE = 20;
   static final InterestApiProvider $$INSTANCE = new InterestApiProvider();
   private static final Lazy<InterestTagsApi> instanceLazy$delegate = LazyKt.lazy(() -> createInstance());

   public static InterestTagsApi createInstance() {
      return lazyInstance();
   }

   public static InterestTagsApi getInstance() {
      return instanceLazy$delegate.getValue();
   }

   private static final InterestTagsApi lazyInstance() {
      return (InterestTagsApi) ServiceCreator.createService(InterestTagsApi.class);
   }
}

/*
 * Gives access to the RecommendApi network service. getInstance caches one service from a
 * synchronized Kotlin lazy, while createInstance calls ServiceCreator again on every call.
 */
package com.callelor.moment.home.page.main.dialog.recommend;

import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RecommendApiProvider {
   static final RecommendApiProvider $$INSTANCE = new RecommendApiProvider();
   private static final Lazy<RecommendApi> instanceLazy$delegate = LazyKt.lazy(() -> createInstance());

   public static RecommendApi createInstance() {
      return lazyInstance();
   }

   public static RecommendApi getInstance() {
      return instanceLazy$delegate.getValue();
   }

   /**
    * The cast relies on createService returning an object of the requested interface.
    */
   private static final RecommendApi lazyInstance() {
      return (RecommendApi) com.callelor.moment.common.network.ServiceCreator.createService(RecommendApi.class);
   }
}

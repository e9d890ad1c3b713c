package com.callelor.moment.home.page.main.promo.api;

import androidx.media3.common.util.aaod_2;

import api.ApiClient;

import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PromoApiProvider {
   static final PromoApiProvider $$INSTANCE = new PromoApiProvider();
   /**
    * LoginApiInvoker case 5 is the initializer. It calls createInstance, so the shared PromoApi is
    * built once, on the first getInstance.
    */
   private static final Lazy<PromoApi> instanceLazy$delegate = LazyKt.lazy(new LoginApiInvoker(5));

   public static PromoApi createInstance() {
      return lazyInstance();
   }

   public static PromoApi getInstance() {
      return instanceLazy$delegate.getValue();
   }

   private static final PromoApi lazyInstance() {
      return (PromoApi) aaod_2.aalz(ApiClient.Companion, PromoApi.class);
   }
}

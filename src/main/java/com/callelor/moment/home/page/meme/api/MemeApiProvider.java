/*
 * Gives access to the StoryTemplateApi service whose calls MemeApiDefaults fills. getInstance
 * caches one service from a synchronized Kotlin lazy, and createInstance calls ServiceCreator
 * again on every call, skipping that cache.
 */
package com.callelor.moment.home.page.meme.api;

import com.callelor.moment.common.network.ServiceCreator;

import com.callelor.moment.home.page.login.api.LoginApiInvoker;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MemeApiProvider {
   static final MemeApiProvider $$INSTANCE = new MemeApiProvider();
   private static final Lazy<StoryTemplateApi> instanceLazy$delegate = LazyKt.lazy(() -> createInstance());

   public static StoryTemplateApi createInstance() {
      return lazyInstance();
   }

   public static StoryTemplateApi getInstance() {
      return instanceLazy$delegate.getValue();
   }

   private static final StoryTemplateApi lazyInstance() {
      return ServiceCreator.createService(StoryTemplateApi.class);
   }
}

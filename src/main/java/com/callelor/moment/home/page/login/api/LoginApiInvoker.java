package com.callelor.moment.home.page.login.api;

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider;
import com.callelor.moment.home.page.main.dialog.recommend.RecommendApiProvider;
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFriendsDialogController;
import com.callelor.moment.home.page.main.promo.api.PromoApiProvider;
import com.callelor.moment.home.page.meme.api.MemeApiProvider;
import com.callelor.moment.home.page.onboarding.interest.InterestApiProvider;
import com.callelor.moment.home.page.userprofile.points.usecase.AssetRecordsUseCase;

import kotlin.jvm.functions.Function0;

// Shared lazy initializer; dispatchIndex picks which instance is created.
public final class LoginApiInvoker implements Function0 {
   /**
    * Valid values are 0 to 21, except 8 and 9.
    */
   public final int dispatchIndex;

   public LoginApiInvoker(int dispatchIndex) {
      this.dispatchIndex = dispatchIndex;
   }

   /**
    * Wrapped in LazyKt.lazy, this runs once per Lazy. The default synchronized mode keeps
    * concurrent first reads from building two instances.
    */
   @Override
   public final Object invoke() {
      // Each provider passes its own number, for example BrarotiaApiProvider 2,
      // RecommendApiProvider 3, PromoApiProvider 5, MemeApiProvider 6 and InterestApiProvider 7.
      // If a case is renumbered without changing its provider, that provider's lazy builds another
      // type. Its getInstance cast then throws ClassCastException on first use.
      switch (dispatchIndex) {
         case 0:
            return AuthApiProvider.createInstance();
         case 1:
            return AuthApiProvider.createInterceptorInstance();
         case 2:
            return BrarotiaApiProvider.createInstance();
         case 3:
            return RecommendApiProvider.createInstance();
         case 4:
            return RecommendFriendsDialogController.INSTANCE.getApi();
         case 5:
            return PromoApiProvider.createInstance();
         case 6:
            return MemeApiProvider.createInstance();
         case 7:
            return InterestApiProvider.createInstance();
         case 10:
            return com.callelor.moment.home.page.remix.api.RemixApi.getRealInstance();
         case 11:
            return com.callelor.moment.home.page.search.api.SearchApi.getRealInstance();
         case 12:
            return com.callelor.moment.home.page.settings.api.SettingsApi.getRealInstance();
         case 13:
            return com.callelor.moment.home.page.settings.feedback.api.FeedbackApi.getRealInstance();
         case 14:
            return com.callelor.moment.home.page.storylist.api.StorylistApi.getRealInstance();
         case 15:
            return com.callelor.moment.home.page.topic.api.TopicApi.getRealInstance();
         case 16:
            return com.callelor.moment.home.page.userprofile.api.UserProfileApi.getRealInstance();
         case 17:
            return AssetRecordsUseCase.getRealInstance();
         case 18:
            return com.callelor.moment.home.share.api.ShareApi.getRealInstance();
         case 19:
            return com.callelor.moment.home.version.api.VersionApiProvider.fetchInstance();
         case 20:
            return com.callelor.moment.thirdparty.share.api.ShareApiProvider.fetchInstance();
         case 21:
            return com.callelor.moment.thirdparty.share.api.ShareServiceProvider.fetchInstance();
         // Cases 8, 9 and 22-29 had builders that exist nowhere in the app; no provider passes them.
         default:
            throw new IllegalArgumentException("No instance for dispatch index " + dispatchIndex);
      }
   }
}

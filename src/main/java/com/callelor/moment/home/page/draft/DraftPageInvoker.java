/*
 * Stands in for one of many screen lambdas that each take the same BackExitTarget. The classId
 * fixed at construction picks the target on every invoke call, and the lambda's return value is
 * passed back unchanged.
 */
package com.callelor.moment.home.page.draft;

import dispatch.BackExitTarget;

import kotlin.jvm.functions.Function0;

import app.webview.WebViewScreenKt;

public final class DraftPageInvoker implements Function0 {
   public final int classId;
   /**
    * Passed as the only argument to whichever screen lambda classId selects.
    */
   public final BackExitTarget owner;

   /**
    * The constructor takes the owner first and classId second, while the fields are assigned in
    * the opposite order.
    */
   public DraftPageInvoker(BackExitTarget owner, int classId) {
      this.classId = classId;
      this.owner = owner;
   }

   // classId selects which screen lambda this instance stands for.
   @Override
   public final Object invoke() {
      // Values 0 to 25 each select one named screen lambda. Any other value, whether negative or
      // above 25, falls through to the web view toolbar lambda, so an out-of-range id still runs a
      // handler instead of throwing.
      switch (this.classId) {
         case 0:
            return DraftScreenKt.DraftPage$lambda$0(this.owner);
         case 1:
            return com.callelor.moment.home.page.login.LoginScreenKt.LoginScreen$lambda$0(this.owner);
         case 2:
            return account.AccountScreenKt.AccountScreen$lambda$0(this.owner);
         case 3:
            return album.AlbumScreenKt.AlbumScreen$lambda$0(this.owner);
         case 4:
            return camera.CameraScreenKt.CameraScreen$lambda$0(this.owner);
         case 5:
            return editor.EditorScreenKt.EditorScreen$lambda$0(this.owner);
         case 6:
            return explore.ExploreScreenKt.ExploreScreen$lambda$0(this.owner);
         case 7:
            return favorites.FavoritesScreenKt.FavoritesScreen$lambda$0(this.owner);
         case 8:
            return friends.FriendsScreenKt.FriendsScreen$lambda$0(this.owner);
         case 9:
            return app.feed.SearchScreenKt.SearchScreen$lambda$0(this.owner);
         case 10:
            return settings.SettingsScreenKt.SettingsScreen$lambda$0(this.owner);
         case 11:
            return moments.MomentsScreenKt.MomentsScreen$lambda$0(this.owner);
         case 12:
            return moments.MomentDetailScreenKt.MomentDetailScreen$lambda$0(this.owner);
         case 13:
            return music.MusicScreenKt.MusicScreen$lambda$0(this.owner);
         case 14:
            return onboarding.OnboardingScreenKt.OnboardingScreen$lambda$0(this.owner);
         case 15:
            return player.PlayerScreenKt.PlayerScreen$lambda$0(this.owner);
         case 16:
            return preview.PreviewScreenKt.PreviewScreen$lambda$0(this.owner);
         // Cases 16 and 17 both call into PreviewScreenKt but reach two different lambdas,
         // $lambda$0 and $lambda$1.
         case 17:
            return preview.PreviewScreenKt.PreviewScreen$lambda$1(this.owner);
         case 18:
            return publish.PublishScreenKt.PublishScreen$lambda$0(this.owner);
         case 19:
            return recorder.RecorderScreenKt.RecorderScreen$lambda$0(this.owner);
         case 20:
            return share.ShareScreenKt.ShareScreen$lambda$0(this.owner);
         case 21:
            return templates.TemplatesScreenKt.TemplatesScreen$lambda$0(this.owner);
         case 22:
            return upload.UploadScreenKt.UploadScreen$lambda$0(this.owner);
         case 23:
            return upload.UploadProgressScreenKt.UploadProgressScreen$lambda$0(this.owner);
         case 24:
            return upload.UploadResultScreenKt.UploadResultScreen$lambda$0(this.owner);
         // Case 25 and the default both reach web view code but are separate lambdas, one for the
         // screen and one for its toolbar.
         case 25:
            return WebViewScreenKt.WebViewScreen$lambda$0(this.owner);
         default:
            return webview.WebViewToolbarKt.WebViewToolbar$lambda$0(this.owner);
      }
   }
}

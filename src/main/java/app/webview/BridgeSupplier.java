/*
 * Turns an integer id into a no-argument Kotlin function whose invoke calls one of thirty static
 * methods and returns whatever that method gives back, such as a dismiss state, a Gson instance or
 * a no-op callback for a preview. An instance holds nothing but its id, so one object can serve
 * any number of calls. The id alone decides the target, and no call depends on an earlier one.
 */
package app.webview;

import kotlin.jvm.functions.Function0;

import api.errors.NavigateJsHandler;

import share.ShareDialogContentKt;
import share.ShareDialogKt;
import share.ShareItemCardKt;
import share.DeleteConfirmDialogKt;
import share.RecommendFriendsUi;
import share.douyin.DouyinShareAction;
import app.share.visibility.VisibilitySettingsAction;
import app.share.channel.XhsShareChannel;

import app.share.GenericShareDialogKt;
import app.usersettings2.UserSettingsManager;
import app.startup2.ColdStartInitTask;
import app.startup2.LoginTokenInitTask;
import app.home.version.ForceUpdateDialogKt;
import app.home.version.OptionalUpdateDialogKt;
import app.imagecrop.ImageCropContentKt;

import feature.config.VideoSimplifyConfig;

import plde.WeiboShareAction;

import pluc.WXShareAction;
import pluc.StoryShareAction;

public final class BridgeSupplier implements Function0 {

   // Selects which target this shared lambda dispatches to.
   public final int classId;

   /**
    * The id is fixed at construction and its range is never checked, since every unmatched value
    * reaches the default branch.
    */
   public BridgeSupplier(int i) {
      super();
      this.classId = i;
   }

   @Override
   public final Object invoke() {
      // Cases 0 to 28 each call one target; any other id, such as 29 or -1, runs
      // ImageCropContentKt.createCropState. Each invoke calls its target afresh, and this class
      // keeps no result between calls.
      return switch(classId){
         case 0 -> WebViewScreenKt.createDismissState();
         case 1 -> NavigateJsHandler.createJumpHandler();
         case 2 -> NavigateJsHandler.getGson();
         case 3 -> VideoSimplifyConfig.readVideoSimplifyEnabled();
         case 4 -> DeleteConfirmDialogKt.doNothing();
         case 5 -> RecommendFriendsUi.provide();
         case 6 -> ShareDialogContentKt.doNothing();
         case 7 -> ShareDialogKt.doNothing();
         case 8 -> ShareItemCardKt.previewNoOp();
         case 9 -> ShareItemCardKt.dismissNoOp();
         case 10 -> DouyinShareAction.showPermissionDeniedToast();
         case 11 -> GenericShareDialogKt.previewNoOp();
         case 12 -> GenericShareDialogKt.previewDismissLambda();
         case 13 -> VisibilitySettingsAction.provide();
         case 14 -> WeiboShareAction.showStoragePermissionDenied();
         case 15 -> WXShareAction.showStoragePermissionToast();
         case 16 -> StoryShareAction.performMergeAndShareLambda1();
         case 17 -> XhsShareChannel.provide();
         case 18 -> ColdStartInitTask.getHotStartSyncUseCase();
         case 19 -> LoginTokenInitTask.createLoginUseCase();
         case 20 -> LoginTokenInitTask.createRefreshTokenUseCase();
         case 21 -> LoginTokenInitTask.initTokenRefresh();
         case 22 -> UserSettingsManager.userSettingsStore();
         case 23 -> UserSettingsManager.getUserSettingsUseCase();
         case 24 -> ForceUpdateDialogKt.forceUpdateDialogNoOp();
         case 25 -> ForceUpdateDialogKt.forceUpdateContentNoOp();
         case 26 -> ForceUpdateDialogKt.forceUpdatePreviewNoOp();
         case 27 -> OptionalUpdateDialogKt.previewLambda0();
         case 28 -> OptionalUpdateDialogKt.previewLambda1();
         default -> ImageCropContentKt.createCropState();
      };
   }
}

/*
 * Acts as one shared lazy initializer for many unrelated values. The id given at construction
 * picks which static getter or store factory invoke calls, so each lazy value needs its own
 * ProviderSwitch with a distinct id. invoke keeps no state and calls the chosen getter again on
 * every call.
 */
package app.util3;

import com.callelor.moment.common.utils.DeviceIdUtil;
import com.callelor.moment.common.utils.helper.ConfigHelper;

import app.dialog2.ConfirmDialog;
import laro.DateFormatCache;
import app.format.DateFormatUtils;
import app.gesture.UpliftPageCardViewKt;
import app.image.MediaStoreUtils;
import app.lifecycle.AppInstallUtil;
import app.logging.CustomOssCredentialProvider;
import app.oss.upload.OssUploadAndRegisterUseCase;
import kqus.GsonUtils;
import app.storage.MmkvUtils;
import app.toast.ToastUtils;
import app.token.MockTokenExpiredInterceptor;
import app.upload.usecase.FingerprintUseCase;
import rive.ui.RiveWorkerProviderKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.channels.bs_2;

// Shared supplier for lazy values, chosen by id
public final class ProviderSwitch implements Function0 {
   /**
    * Picks the branch in invoke and is never changed after construction.
    */
   public final int id;

   public ProviderSwitch(int id) {
      this.id = id;
   }

   @Override
   public final Object invoke() {
      // Ids 0 to 28 each map to exactly one getter. Any other id, whether negative or above 28,
      // falls to the default branch. For example, id 29 and id -1 both return the default date
      // formatter.
      switch (id) {
         case 0:
           return AsrTouchHandler.getTouchConfig();
         case 1:
           return MockTokenExpiredInterceptor.getEnableMockTokenExpiredCache();
         case 2:
           return MockTokenExpiredInterceptor.getEnableMockWebSocketTokenExpiredCache();
         case 3:
           return bs_2.a();
         case 4:
           return OssUploadAndRegisterUseCase.getOssFileUploadUseCase();
         case 5:
           return OssUploadAndRegisterUseCase.getUploadByPathUseCase();
         case 6:
           return CustomOssCredentialProvider.getOssTokenUseCase();
         case 7:
           return FingerprintUseCase.getForceDeviceHasRiskFalseCache();
         case 8:
           return DeviceIdUtil.getDeviceId();
         case 9:
           return GsonUtils.getGson();
         case 10:
           return MmkvUtils.getDefaultMmkv();
         case 11:
           return ToastUtils.getMainHandler();
         case 12:
           return ConfigHelper.getAppContext();
         // Ids 13 to 19 each call a different ConfigHelper store factory, one store per id.
         case 13:
           return ConfigHelper.privacyAgreementStore();
         case 14:
           return ConfigHelper.userAgreementStore();
         case 15:
           return ConfigHelper.noticeCameraPermissionStore();
         case 16:
           return ConfigHelper.feedNotificationRequestedStore();
         case 17:
           return ConfigHelper.homeLoginScreenShownStore();
         case 18:
           return ConfigHelper.screenshotProtectionStore();
         case 19:
           return ConfigHelper.riskForAppLogStore();
         case 20:
           return MediaStoreUtils.NoOpMediaStoreHelper.getNoOp();
         case 21:
           return RiveWorkerProviderKt.getDefaultRiveWorker();
         case 22:
           return ConfirmDialog.getDefaultConfirm();
         case 23:
           return ConfirmDialog.getDefaultCancel();
         case 24:
           return UpliftPageCardViewKt.getNoop();
         // Ids 25 to 27 each read one install value from AppInstallUtil.
         case 25:
           return AppInstallUtil.getFirstInstallTime();
         case 26:
           return AppInstallUtil.getInstallChannel();
         case 27:
           return AppInstallUtil.getInstallVersion();
         case 28:
           return DateFormatCache.getFormattersCache();
         // Both unknown ids and the intended last entry end here, so a mistyped id fails silently.
         default:
           return DateFormatUtils.getDefaultFormatter();
      }
   }
}

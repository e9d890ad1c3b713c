/*
 * Turns an image save result into feedback: it closes the loading dialog, shows a toast unless the
 * action is silent, and on success records the share.
 */
package app.share.save

import share.action.ShareMenuItemDefaults
import com.callelor.moment.home.R
import app.image.SaveResult
import lacp.AppLogger
import app.util2.StringResources
import app.toast.ToastUtils2

internal object SaveImageCall {
    fun onSaveResult(action: SaveAction, skipShareApi: Boolean, result: SaveResult) {

        // Runs first so the dialog closes on both outcomes.
        ShareMenuItemDefaults.cancelLoading()
        when (result) {
            is SaveResult.Success -> {
                if (!action.silent){
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_save_success))
                }
                // 调用item/share接口记录分享行为
                if (!skipShareApi) {
                    // Skipping the share call also skips saveCallback, so callers passing
                    // skipShareApi get no change notification.
                    action.callStoryShareApi()
                    action.saveCallback?.invoke(null)
                }

            }
            is SaveResult.Failure -> {
                if (!action.silent){
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_save_failed))
                }
                // Failures are logged but never reach saveCallback.
                AppLogger.getLogE(result.message)
            }
        }
    }
}

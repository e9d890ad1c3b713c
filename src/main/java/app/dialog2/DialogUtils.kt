/*
 * Wraps dismiss, show and cancelable changes on dialogs so that problems are logged instead of
 * thrown. dismissSafely and showSafely both use findActivity to reach the Activity behind the
 * dialog's context and check its finishing and destroyed flags. They then call the dialog method
 * inside a try that logs any exception. The dismiss path still dismisses while the Activity is
 * finishing but skips once it is destroyed, while the show path skips in both cases. None of the
 * methods returns a result, so the outcome shows only in the log.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager
import com.callelor.moment.common.utils.permission.inner.PermissionDescriptionDialog
import lacp.AppLogger

/**
 * 安全的对话框工具类
 * 提供显示/关闭对话框的安全方法，避免在Activity销毁后操作导致崩溃
 */
object DialogUtils {

    /**
     * 安全地关闭dialog
     *
     * @param dialog 要关闭的Dialog
     */
    fun dismissSafely(dialog: Dialog?) {
        // A null dialog is logged and ignored, not thrown.
        if (dialog == null) {
            AppLogger.logE("DialogUtils.dismiss: dialog is null", "DialogUtils")
            return
        }

        try {
            // 检查Dialog是否正在显示
            if (!dialog.isShowing) {
                AppLogger.logE("DialogUtils.dismiss: dialog is not showing", "DialogUtils")
                return
            }

            // 检查关联的Activity状态
            val context = dialog.context
            val activity = findActivity(context)

            // When no Activity is found in the context chain, the lifecycle checks are skipped and
            // dismiss goes ahead.
            if (activity != null) {
                // isFinishing is checked first, so an Activity that is both finishing and
                // destroyed still gets its dialog dismissed.
                if (activity.isFinishing) {
                    // Activity正在finishing，强制dismiss
                    AppLogger.logE("DialogUtils.dismiss: activity is finishing, force dismiss", "DialogUtils")
                    dialog.dismiss()
                    return
                }
                if (activity.isDestroyed) {
                    // Activity已销毁，直接返回，不调用dismiss
                    AppLogger.logE("DialogUtils.dismiss: activity is destroyed, skip dismiss", "DialogUtils")
                    return
                }
            }

            // 安全调用dismiss
            dialog.dismiss()

        } catch (e: IllegalArgumentException) {
            // This branch exists only for a more specific log message; both catch branches just
            // log and return.
            AppLogger.logE("DialogUtils.dismiss: IllegalArgumentException - ${e.message}", "DialogUtils")
        } catch (e: Exception) {
            AppLogger.logE("DialogUtils.dismiss: Exception - ${e.message}", "DialogUtils")
        }
    }

    /**
     * 从Context中查找Activity
     */
    fun findActivity(context: Context?): Activity? {
        if (context == null) return null
        // Unwraps ContextWrapper.baseContext recursively; for example, a theme wrapper around an
        // Activity resolves to that Activity after one step.
        if (context is Activity) return context
        if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        // A context that is neither an Activity nor a wrapper gives null, which callers treat as
        // nothing to check.
        return null
    }

    /**
     * 安全地显示dialog
     * 检查Activity状态避免崩溃
     */
    fun showSafely(dialog: PermissionDescriptionDialog) {
        try {
            // 检查dialog是否已经显示
            if (dialog.isShowing) {
                AppLogger.logE("DialogUtils.show: dialog is already showing", "DialogUtils")
                return
            }

            // 检查Context状态
            val context = dialog.context
            val activity = findActivity(context)

            // With no Activity found, show is attempted anyway and any failure lands in the catch
            // blocks below.
            if (activity != null) {
                if (activity.isFinishing) {
                    AppLogger.logE("DialogUtils.show: activity is finishing", "DialogUtils")
                    return
                }
                if (activity.isDestroyed) {
                    AppLogger.logE("DialogUtils.show: activity is destroyed", "DialogUtils")
                    return
                }
            }

            // 安全显示
            dialog.show()

        } catch (e: WindowManager.BadTokenException) {
            // Android throws this when the window token is no longer valid, typically when the
            // Activity's window is gone.
            AppLogger.logE("DialogUtils.show: BadTokenException - ${e.message}", "DialogUtils")
        } catch (e: IllegalArgumentException) {
            AppLogger.logE("DialogUtils.show: IllegalArgumentException - ${e.message}", "DialogUtils")
        } catch (e: Exception) {
            AppLogger.logE("DialogUtils.show: Exception - ${e.message}", "DialogUtils")
        }
    }

    /**
     * 安全地设置Dialog的可取消属性
     */
    fun setCancelable(dialog: Dialog?, cancelable: Boolean, canceledOnTouchOutside: Boolean = false) {
        // A null dialog returns silently here, unlike dismissSafely, which logs it.
        if (dialog == null) return
        try {
            dialog.setCancelable(cancelable)
            // canceledOnTouchOutside defaults to false whatever cancelable is set to.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        } catch (e: Exception) {
            AppLogger.logE("DialogUtils.setCancelable: Exception - ${e.message}", "DialogUtils")
        }
    }
}

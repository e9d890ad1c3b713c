/*
 * Shows app toasts on the main thread, keeping a weak reference to the latest one so that each new
 * toast cancels the one before it. Calls from other threads are re-posted through a lazily created
 * main-looper Handler. In the background a plain system toast is used. Otherwise a centred custom
 * TextView toast is built, with a plain toast as the fallback if building it throws. While the
 * intercept flag is set, every call is dropped.
 */
package app.toast

import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import app.deeplink.DensityUtils
import app.font.TypefaceUtils
import ko.LifecycleHelper
import app.view.TextViewUtils
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.R
import java.lang.ref.WeakReference

object ToastUtils {

    /**
     * 自定义 toast
     */
    @JvmStatic
    fun shortToast(message: String) {
        showToast(Toast.LENGTH_SHORT, message)
    }

    /**
     * 自定义 toast（提示时间）
     */
    @JvmStatic
    fun longToast(message: String) {
        showToast(Toast.LENGTH_LONG, message)
    }

    /**
     * 取消当前 Toast
     */
    @JvmStatic
    fun cancelToast() {
        // If the weak reference has been cleared, nothing is cancelled.
        currentToast?.get()?.cancel()
    }

    // 主线程 Handler（延迟初始化并缓存）
    private val MAIN_HANDLER by lazy { getMainHandler() }

    // 当前 toast 绑定 WeakReference
    private var currentToast: WeakReference<Toast>? = null
    /**
     * While this is true, showToast drops every message once it is on the main thread, until it is
     * set back to false.
     */
    private var interceptByFinishHandler: Boolean = false

    fun getMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    fun setInterceptByFinishHandler(interceptByFinishHandler: Boolean) {
        this.interceptByFinishHandler = interceptByFinishHandler
    }

    fun showToast(duration: Int, text: String) {
        // An empty text shows nothing and does not cancel the current toast.
        if (text.isEmpty()) return

        // 如果当前非主线程，则切到主线程调用
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            // The re-posted call repeats every check on the main thread, so the intercept flag is
            // read when the runnable runs, not when the toast was requested.
            MAIN_HANDLER.post { showToast(duration, text) }
            return
        }

        if (interceptByFinishHandler) {
            return
        }

        // 取消旧的
        cancelToast()

        // 后台场景直接 fallback 到系统Toast
        if (LifecycleHelper.isInBackground()) {
            // This path skips the custom view and shows only the plain system toast with the
            // application context.
            val t = Toast.makeText(BaseApplication.instance.applicationContext, text, duration)
            currentToast = WeakReference(t)
            t.show()
            return
        }

        try {
            val ctx = BaseApplication.instance.applicationContext
            val toast = Toast(ctx).apply {
                setGravity(Gravity.CENTER, 0, 0)
                this.duration = duration
            }

                // The view is styled with white text at 15 dimen, the shape_toast background and a
                // maximum width of 200 dp converted to px.
                val textView = TextView(BaseApplication.instance)
                textView.text = text
                textView.setBackgroundResource(R.drawable.shape_toast)
                textView.maxWidth = DensityUtils.getDp2px(200).toInt()
                textView.gravity = Gravity.CENTER
                TextViewUtils.textColor(textView, R.color.white)
                TextViewUtils.textSize(textView, R.dimen.textSize15)
                // From API 28 the bold typeface comes from TypefaceUtils; older versions keep the
                // current typeface in the normal style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    textView.setTypeface(TypefaceUtils.bold(textView.typeface))
                } else {
                    textView.setTypeface(textView.typeface, Typeface.NORMAL)
                }
                toast.view = textView

            // Only a weak reference is kept, so this holder does not keep a finished toast alive.
            currentToast = WeakReference(toast)
            toast.show()
        } catch (_: Exception) {
            // Any failure while building the custom view ends here with a plain toast that is
            // still tracked for cancelToast.
            val t = Toast.makeText(BaseApplication.instance.applicationContext, text, duration)
            currentToast = WeakReference(t)
            t.show()
        }
    }
}

/*
 * Reads screen size and density from the Context's resources, and toggles window flags on an
 * Activity. Width and height swap displayMetrics fields by orientation, so width means the
 * portrait width even in landscape. The flag methods do nothing when the Activity or its window is
 * null.
 */
package kqus

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.WindowManager
import com.callelor.moment.common.BaseApplication

object ScreenUtils {

    /**
     * @Description 获取屏幕宽度（正确计算横竖屏）
     * @return 真实的屏幕宽度（竖屏时为width，横屏时为height）
     */
    fun screenWidth(context: Context = BaseApplication.getInstance()):Int{
        val currentOrientation = context.resources.configuration.orientation
        // Every orientation other than portrait, undefined included, takes the landscape branch.
        // For example, a 1080x2400 screen turned sideways reports 2400x1080, and this returns
        // heightPixels, 1080.
        return if (currentOrientation == Configuration.ORIENTATION_PORTRAIT){
            context.resources.displayMetrics.widthPixels
        }else{
            context.resources.displayMetrics.heightPixels
        }
    }

    /**
     * @Description 获取屏幕高度（正确计算横竖屏）
     * @return 真实的屏幕高度（竖屏时为height，横屏时为width）
     */
    fun screenHeight(context: Context = BaseApplication.getInstance()):Int{
        val currentOrientation = context.resources.configuration.orientation
        return if (currentOrientation == Configuration.ORIENTATION_PORTRAIT){
            context.resources.displayMetrics.heightPixels
        }else{
            context.resources.displayMetrics.widthPixels
        }
    }

    /**
     * @Description 获取屏幕密度
     */
    fun screenDensity(context: Context = BaseApplication.getInstance()):Int{
        // Returns densityDpi, a dots-per-inch value such as 440, not the density scale factor.
        return context.resources.displayMetrics.densityDpi
    }

    /** 保持屏幕常亮 */
    fun keepScreenOn(activity: Activity?) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** 取消屏幕常亮 */
    fun clearScreenOn(activity: Activity?) {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** 禁止截屏与录屏 */
    fun secureScreen(activity: Activity?) {
        // FLAG_SECURE blocks screenshots and keeps the window's content out of screen recordings
        // and non-secure displays.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /** 恢复截屏与录屏 */
    fun clearSecureScreen(activity: Activity?) {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}

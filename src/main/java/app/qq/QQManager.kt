/*
 * Holds one lazily created QQ SDK instance. initSdk builds it from the flavor's app ID and can tie
 * its release to a lifecycle owner. handleActivityResult and isQqInstalled pass calls to it only
 * while it exists. The tencent field is the only shared state. releaseQQ clears it, so a later
 * initSdk builds a fresh instance. Calls made before initSdk or after release are logged and
 * ignored, or report false.
 */
package app.qq

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.callelor.moment.common.BaseApplication
import com.tencent.tauth.Tencent
import app.config3.AppBuildInfo
import app.config3.AppFlavorConfig

/**
 * QQ互联SDK管理器，负责SDK的初始化、Activity回调处理与资源释放
 */
class QQManager {

    companion object {
        private const val TAG = "QQManager"

        @JvmStatic
        val manager: QQManager by lazy { QQManager() }
    }

    var tencent: Tencent? = null
        private set
    /**
     * Resolved on first use, so constructing the manager does not yet need the application
     * instance.
     */
    private val appContextLazy: Lazy<Context> = lazy { BaseApplication.getInstance().applicationContext }

    /**
     * Returns the instance that already exists, so a repeat call adds no observer for its owner.
     * Returns null when the app ID is empty, when creation returns null, or when anything throws.
     */
    fun initSdk(owner: LifecycleOwner?): Tencent? {
        try {
            // 检查是否已经初始化
            if (tencent != null) {
                Log.d(TAG, "QQ SDK已经初始化")
                return tencent
            }

            val appId = AppFlavorConfig.getFlavorData().qqAppId
            if (appId.isEmpty()) {
                Log.e(TAG, "QQ AppID未配置")
                return null
            }

            Log.d(TAG, "开始初始化QQ互联SDK，AppID: $appId")

            // 创建Tencent实例
            tencent = Tencent.createInstance(appId, appContextLazy.value, AppBuildInfo.FILE_PROVIDER_AUTHORITIES)

            if (tencent != null) {
                Log.d(TAG, "QQ互联SDK初始化成功")
                
                // 绑定到生命周期，宿主销毁时释放资源
                owner?.lifecycle?.addObserver(QQLifecycleObserver(this))
                
                return tencent
            } else {
                Log.e(TAG, "QQ互联SDK初始化失败：Tencent.createInstance返回null")
                return null
            }
        } catch (e: Exception) {
            Log.e(TAG, "QQ互联SDK初始化异常: ${e.message}", e)
            return null
        }
    }

    /**
     * Internal so that QQLifecycleObserver can call it. If releaseResource throws, tencent keeps
     * its old value.
     */
    internal fun releaseQQ() {
        try {
            tencent?.releaseResource()
            tencent = null
            Log.d(TAG, "QQ互联SDK资源释放完成")
        } catch (e: Exception) {
            Log.e(TAG, "释放QQ互联SDK资源失败: ${e.message}", e)
        }
    }

    fun isQqInstalled(context: Context): Boolean {
        return try {
            // Reports false while the SDK is uninitialized, not only when QQ is absent.
            val installed = tencent?.isQQInstalled(context) ?: false
            Log.d(TAG, "QQ安装检查结果: $installed")
            installed
        } catch (e: Exception) {
            Log.e(TAG, "检查QQ安装状态失败: ${e.message}", e)
            false
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // QQ SDK Activity回调处理
            if (tencent != null) {
                Log.d(TAG, "处理QQ SDK Activity回调")
                Log.d(TAG, "  requestCode: $requestCode")
                Log.d(TAG, "  resultCode: $resultCode")
                Log.d(TAG, "  data: ${data?.toUri(0)}")
                tencent?.onActivityResult(requestCode, resultCode, data)
                Log.d(TAG, "QQ SDK Activity回调处理完成")
            } else {
                Log.w(TAG, "QQ SDK未初始化，忽略Activity回调")
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理QQ SDK Activity回调失败: ${e.message}", e)
        }
    }
}

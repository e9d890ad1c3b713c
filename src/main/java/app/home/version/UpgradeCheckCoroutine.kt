/*
 * Requests upgrade info for the installed version and passes successful, non-null data to
 * UpdateManager.handleUpgradeData. It also forwards pre-login reports and compresses bitmaps
 * toward a byte limit.
 */
package app.home.version

import android.graphics.Bitmap
import com.g.gysdk.GYResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.version.api.VersionApiProvider
import lacp.AppLogger
import sytarex.SytaRexHelper
import pycl.ImageCompressor

object UpgradeCheckCoroutine {
    /**
     * 检查版本升级
     */
    suspend fun checkForUpdate() {
        // Any Exception from the request or the handling is logged and not rethrown.
        try {
            val version = ConfigHelper.getAppVersionName()
            val response = VersionApiProvider.getInstance().fetchUpgrade(version, "android")

            if (response.isSuccess()) {
                val data = response.data
                if (data != null) {
                    UpdateManager.handleUpgradeData(data)
                }
            }
        } catch (e: Exception) {
            AppLogger.getLogE("版本检查失败: ${e.message}")
        }
    }


    /**
     * 上报预取号结果
     */
    suspend fun reportPreLogin(message: GYResponse?) = SytaRexHelper.reportPreLogin(message)

    /**
     * 压缩图片到指定大小
     *
     * @param bitmap 原始Bitmap
     * @param maxSize 最大尺寸（字节）
     * @return 压缩后的byte数组
     */
    suspend fun compressImage(bitmap: Bitmap?, maxSize: Int): ByteArray {
        // A null bitmap gives an empty array instead of an error.
        bitmap ?: return ByteArray(0)

        // 先尝试质量压缩
        var result = ImageCompressor.compressByQuality(bitmap, maxSize)

        // 如果质量压缩仍大于目标大小，尝试尺寸压缩
        if (result.size > maxSize) {
            // Only one scaling pass runs, so the returned bytes can still exceed maxSize.
            val scaledBitmap = ImageCompressor.scaleDownBitmap(bitmap, maxSize)
            result = ImageCompressor.compressByQuality(scaledBitmap, maxSize)

            // 回收缩放后的Bitmap
            if (scaledBitmap != bitmap) {
                // The identity check keeps the caller's bitmap from being recycled if no scaled
                // copy was made.
                scaledBitmap.recycle()
            }
        }

        return result
    }

}

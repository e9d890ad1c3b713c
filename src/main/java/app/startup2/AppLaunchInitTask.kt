/*
 * Clears expired image-merge timestamps when the app initializes and again on the first foreground
 * start. Later foreground events do nothing.
 */
package app.startup2

import app.share.save.ImageMergeUtil
import ko.AppLifecycleListener

/**
 * 应用启动初始化任务
 *
 * 清理图片合并的过期时间戳
 */
object AppLaunchInitTask : AppLifecycleListener {

    override fun initialize() {
        // 清理图片合并的过期时间戳（也在 onAppForeground 中清理）
        ImageMergeUtil.cleanupExpiredTimestamps()
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        // 首次启动时清理过期的时间戳
        if (isFirstStart) {
            ImageMergeUtil.cleanupExpiredTimestamps()
        }
    }
}

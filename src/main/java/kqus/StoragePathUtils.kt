/*
 * Builds file paths under the app's base path, optionally inside a folder named by the current
 * user id.
 */
package kqus

import app.account.AccountHelper
import app.config3.AppBuildInfo

/**
 * @Description 存储路径工具类
 */
object StoragePathUtils {
    
    /**
     * 获取存储路径
     * @param fileName 文件名
     * @param addUseId 是否添加用户Id[true]，默认为true
     */
    @JvmStatic
    fun getStoragePath(fileName: String, addUseId: Boolean = true): String {
        val applicationPath = AppBuildInfo.APPLICATION_PATH

        // 根据addUseId决定是否在路径中添加用户ID
        val userId =
            if (addUseId) "/${AccountHelper.currentUserId()}"
            else ""

        // With user 42, file a.txt becomes APPLICATION_PATH/42/a.txt. With addUseId false it
        // becomes APPLICATION_PATH/a.txt.
        return "$applicationPath$userId/$fileName"
    }
}

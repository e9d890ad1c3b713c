/*
 * Holds the shared API instance and a sealed result in which Success carries the dubbing-enabled
 * flag and Failed carries a message and an optional cause.
 */
package app.zendario

import com.callelor.moment.home.page.zendario.api.ApiInstanceHolder

/**
 * 检测配音接口是否开启用例
 */
class DubbingEnabledUseCase {

    internal val service = ApiInstanceHolder.getInstance()

    /**
     * 检测接口结果
     */
    sealed class DubbingEnabledResult {
        data class Success(val dubbingEnabled: Boolean) : DubbingEnabledResult()
        data class Failed(val message: String, val throwable: Throwable? = null) : DubbingEnabledResult()
    }
}

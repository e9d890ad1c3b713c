/*
 * Loads background generation progress in one repository call and maps it to
 * ActiveGenerationsResult without throwing. A failing response yields the server message, and an
 * exception is logged and yields network error text. Neither failure keeps an error code.
 */
package draft.read

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.ActiveGenerationProgressData
import com.callelor.moment.home.page.draft.DraftRepositoryProvider
import drawable.CommonStrings
import lacp.AppLogger

class GetActiveGenerationsUseCase {

    companion object {
        private const val TAG = "GetActiveGenerationsUseCase"
    }

    /**
     * 获取后台生成进度列表
     * @return 生成进度结果
     */
    suspend fun getActiveGenerations(): ActiveGenerationsResult {
        return try {
            val response = DraftRepositoryProvider.getInstance().getGenerationProgress()

            if (response.isSuccess) {
                // Success with null data falls back to a default-constructed payload, so Success
                // always holds a non-null object.
                val payload = response.data ?: ActiveGenerationProgressData()
                ActiveGenerationsResult.Success(payload)
            } else {
                ActiveGenerationsResult.Failed(response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("get active generation progress failed: ${e.message}", TAG)
            ActiveGenerationsResult.Failed(CommonStrings.networkErrorText)
        }
    }

    /**
     * Unlike DraftBatchResult.Error, Failed carries only a message and no code.
     */
    sealed class ActiveGenerationsResult {
        /**
         * @brief 成功
         * @param data 生成进度信息
         */
        data class Success(val data: ActiveGenerationProgressData) : ActiveGenerationsResult()

        /**
         * @brief 失败
         * @param message 错误信息
         */
        data class Failed(val message: String) : ActiveGenerationsResult()
    }
}

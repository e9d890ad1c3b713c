/*
 * Runs the story precheck call and folds its outcome into a PrecheckResult: Failed for an
 * unsuccessful response or any thrown exception, RechargeRequired when the balance check fails,
 * and Accepted otherwise.
 */
package app.core4

import com.callelor.moment.common.bean.zendario.PrecheckStoryData
import com.callelor.moment.common.bean.zendario.PrecheckStoryRequest
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException

class PrecheckStoryUseCase {

    suspend fun precheckStory(request: PrecheckStoryRequest): PrecheckResult {
        return try {
            val response = CreatorApiProvider.getInstance().precheckStory(request)
            val data = response.data
            if (!response.isSuccess()) {
                return Failed(response.code ?: -1, response.responseMsg())
            }

            // Only an explicit false needs a recharge; missing data or a null flag falls through
            // to Accepted with whatever data came back.
            if (data?.assetPrecheck?.isBalanceSufficient == false) {
                RechargeRequired(data)
            } else {
                Accepted(data)
            }
        } catch (cause: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a network failure.
            throw cause
        } catch (cause: Exception) {
            AppLogger.getLogE(cause)
            Failed(-1, CommonStrings.networkErrorText)
        }
    }
}

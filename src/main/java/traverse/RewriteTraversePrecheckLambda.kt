/*
 * Runs the rewrite precheck once per call: it builds a request from the stored submission with
 * buildRewriteTraverseRequest, sends it through the use case's api and maps the response onto the
 * use case's PrecheckResult. The class keeps no mutable state of its own, so every call rebuilds
 * and resends the request.
 */
package traverse

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * 重写幻境的预检调用。
 * 根据提交快照构建请求并调用预检接口；除取消外，任何异常都转为 code 为 -1 的失败结果。
 */
class RewriteTraversePrecheckLambda(
    private val useCase: TraversePrecheckUseCase,
    private val submission: TraversePendingSubmission,
) {
    /**
     * Any exception other than cancellation from building the request or calling the API ends up as Failed with code -1
     * and the network error text.
     */
    suspend operator fun invoke(): TraversePrecheckUseCase.PrecheckResult {
        return try {
            val request = buildRewriteTraverseRequest(submission)
            val response = useCase.api.precheckStory(request)
            if (response.isSuccess()) {
                AppLogger.logD(
                    "rewrite traverse precheck success: ${response.responseMsg("请求成功")}",
                    tag = "RewriteTraversePrecheckUseCase"
                )
                TraversePrecheckUseCase.PrecheckResult.Success(response)
            } else {
                AppLogger.logE(
                    "rewrite traverse precheck failed: ${response.responseMsg()}",
                    tag = "RewriteTraversePrecheckUseCase"
                )
                // A non-success response with no code is reported as -1, the same code used when
                // an exception is caught.
                TraversePrecheckUseCase.PrecheckResult.Failed(
                    errorCode = response.code ?: -1,
                    message = response.responseMsg()
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch, so a cancelled coroutine stays
            // cancelled instead of becoming a Failed result.
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            TraversePrecheckUseCase.PrecheckResult.Failed(
                errorCode = -1,
                message = CommonStrings.networkErrorText
            )
        }
    }
}

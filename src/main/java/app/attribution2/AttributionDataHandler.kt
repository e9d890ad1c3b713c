package app.attribution2

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.attribution.api.AttributionItemApiProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lacp.LogUtils
import org.json.JSONObject
import share.feedback.ShareFeedbackUseCase

/**
 * 归因数据处理业务逻辑类
 * 负责处理接收到的归因数据，包括解析、分享反馈、结果记录以及故事详情请求
 */
object AttributionDataHandler {
    private const val TAG = "AttributionDataHandler"
    
    // 协程作用域，使用SupervisorJob确保子协程失败不会影响整个作用域
    private val scope: CoroutineScope by lazy {
        // With SupervisorJob, one failing launch does not cancel other handling runs or feedback
        // jobs still in progress.
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    /**
     * This is written from IO worker threads and may be read from others. Every branch below
     * overwrites it before switching to Main, so a callback always sees the result of its own run,
     * unless a later call overwrites it first.
     */
    @Volatile
    var lastResult: AttributionResult? = null

    private val shareFeedbackUseCase = ShareFeedbackUseCase()

    /**
     * 处理归因数据的主方法，采用异步处理方式
     * @param attributionData 原始归因数据
     * @param callback 归因处理完成后在主线程调用的回调
     */
    fun handleAttributionData(attributionData: JSONObject?, callback: AttributionTag? = null) {
        // The JSON string and the timestamp are taken on the caller's thread before launching, so
        // the timestamp is the time of receipt rather than when the IO worker starts.
        val rawJson = attributionData?.toString()
        val timestamp = System.currentTimeMillis()

        scope.launch {
            try {
                if (attributionData == null) {
                    LogUtils.warn(TAG, "Attribution data is null")
                    lastResult = AttributionResult(timestamp, null, null, null, null, "Attribution data is null")
                    withContext(Dispatchers.Main) {
                        callback?.onAttributionCompleted(AttributionResult(timestamp, null, null, null, null, "Attribution data is null"), null)
                    }
                    return@launch
                }

                LogUtils.debug(TAG, "Processing attribution data: $attributionData")

                val attributionInfo = AttributionParser.parse(attributionData)
                if (attributionInfo == null) {
                    LogUtils.warn(TAG, "Failed to parse attribution info")
                    val result = AttributionResult(timestamp, rawJson, null, null, null, "Failed to parse attribution info")
                    lastResult = result
                    withContext(Dispatchers.Main) {
                        callback?.onAttributionCompleted(result, null)
                    }
                    return@launch
                }

                LogUtils.debug(TAG, "Parsed attribution info: $attributionInfo")

                // 检查是否需要反馈
                val trParam1 = attributionInfo.trParam1
                if (trParam1.isNotBlank()) {
                    try {
                        val feedbackTypes = arrayOf("meme_share", "h5_share")
                        if (feedbackTypes.contains(trParam1)) {
                            val trParam2 = attributionInfo.trParam2
                            if (trParam2.isNotBlank()) {
                                LogUtils.debug(TAG, "Detected $trParam1 in attribution, sending feedback with param: $trParam2")
                                // The feedback job is launched in the same supervisor scope. It is
                                // sent only for the two listed types with a non-blank second
                                // param, and a failure here only logs, so attribution still
                                // continues.
                                shareFeedbackUseCase.sendFeedback(trParam1, trParam2, "activation", scope)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.warn(TAG, "Failed to parse trParam1 for share feedback: ${e.message}")
                    }
                }

                val storyId = attributionInfo.storyId
                
                // 如果不存在 story_id，直接记录结果并返回
                if (storyId.isNullOrEmpty()) {
                    LogUtils.debug(TAG, "No story_id found in attribution data")
                    val result = AttributionResult(timestamp, rawJson, attributionInfo, null, null, null)
                    lastResult = result
                    withContext(Dispatchers.Main) {
                        callback?.onAttributionCompleted(result, null)
                    }
                    return@launch
                }

                LogUtils.debug(TAG, "Found story_id: $storyId, requesting story details...")

                val feedDetailRepository = AttributionItemApiProvider.getInstance()
                val response = feedDetailRepository.getItemDetail(1, storyId)
                
                if (!response.isSuccess()) {
                    val errorMsg = response.msg ?: "Unknown error"
                    val code = response.code
                    LogUtils.error(TAG, "Failed to fetch story details for ID: $storyId, error: $errorMsg")
                    val result = AttributionResult(timestamp, rawJson, attributionInfo, storyId, false, errorMsg)
                    lastResult = result
                    withContext(Dispatchers.Main) {
                        callback?.onApiFailed(code, errorMsg, AttributionResult(timestamp, rawJson, attributionInfo, storyId, false, errorMsg), null)
                    }
                    return@launch
                }

                val feedItemDetailResponse = response.data
                val storyData = feedItemDetailResponse?.item?.story

                // A successful response without a story is reported through onApiCompleted with
                // success=false, not through onApiFailed.
                if (storyData == null) {
                    LogUtils.warn(TAG, "Story data is null for ID: $storyId")
                    val result = AttributionResult(timestamp, rawJson, attributionInfo, storyId, false, "Story data is empty")
                    lastResult = result
                    withContext(Dispatchers.Main) {
                        callback?.onApiCompleted(result, null)
                    }
                    return@launch
                }

                LogUtils.debug(TAG, "Successfully fetched story details for ID: $storyId")

                val result = AttributionResult(timestamp, rawJson, attributionInfo, storyId, true, null)
                lastResult = result
                withContext(Dispatchers.Main) {
                    callback?.onStoryFetched(attributionInfo, storyData)
                }

            } catch (e: Exception) {
                // Any exception after parsing still records a result with null attribution info,
                // dropping what was already parsed.
                LogUtils.error(TAG, "Exception while processing attribution data, error: $e")
                lastResult = AttributionResult(timestamp, rawJson, null, null, null, e.message ?: "Processing error")
                withContext(Dispatchers.Main) {
                    callback?.onError(e, null)
                }
            }
        }
    }
}

/*
 * Handles app attribution entry points and routes them to the home feed. The instance methods take
 * UG, share-back and JL landing parameters, fetch one FeedItem through a detail use case, insert
 * it into the home feed and then ask the navigator to open home. The companion's
 * handleAttributionData takes raw attribution JSON on its own IO scope, parses it, may send share
 * feedback, looks up story details by story_id and stores each outcome in the volatile lastResult.
 * It then reports that outcome to an optional callback on the main thread.
 */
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
import npri.Success as AttributionSuccess
import npri.ReportAdAttributionUseCase
import miio.DetailResult
import miio.GetAdLandingDetailUseCase
import miio.GetFeedItemDetailUseCase
import app.feed.params.FeedInsertParams
import app.feed.params.JlParams
import app.feed.params.UgParams
import lacp.AppLogger
import app.model2.ViewMode
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.feed.FeedItem
import app.draft2.MainViewModelProvider
import app.home.insertFeedItems
import app.model2.toFeedCardItem
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import provider.Providers

/**
 * 归因数据处理业务逻辑类
 * 负责处理接收到的归因数据，包括解析、分享反馈、结果记录以及故事详情请求
 *
 * An instance is the Reyun handler:
 * 瑞云试玩承接处理器
 *
 * 职责：
 * - 处理分享回流：根据 feedId 查 feed 数据，进入 home tab
 * - 处理 JL 落地：根据 campaignName 和 materialId 查广告落地详情，进入 home tab
 * - 处理 UG 落地：广告归因上报 + 根据 feedId 查 feed 数据进入 home tab
 */
class AttributionDataHandler {

    /**
     * Each handler instance creates its own use cases, and only when a method first needs them.
     */
    private val reportAdAttributionUseCase by lazy { ReportAdAttributionUseCase() }
    private val getFeedItemDetailUseCase by lazy { GetFeedItemDetailUseCase() }
    private val getAdLandingDetailUseCase by lazy { GetAdLandingDetailUseCase() }

    /**
     * 在应用作用域内启动协程，跳转到 home tab 展示该 FeedItem
     */
    private fun navigationToHome(
        sourceTag: String,
        item: FeedItem,
        viewMode: ViewMode = ViewMode.NORMAL
    ) {
        // The work runs on the application scope, so callers return before the item is inserted or
        // home opens. Insertion comes before navigation, so home already holds the item when it
        // appears.
        BaseApplication.appScope.launch {
            // The item goes into the home feed first, then home is opened, as FeedsDeepLinkProcessor does.
            item.toFeedCardItem(insertSource = viewMode)?.let {
                MainViewModelProvider.getHomeViewModel().insertFeedItems(listOf(it), sourceTag)
            }
            Providers.defaultProvider().get<NavigatorDispatcher>().emit(NavigationEvent.NavigateToHome(sourceTag))
        }
    }

    /**
     * UG 广告归因上报，失败仅记录日志，不影响后续试玩唤起
     */
    private suspend fun handleAdAttribution(productId: String, outerItemId: String) {
        // The report has two outcomes and both are only logged, so a failed report never stops the
        // feed lookup in handleUgAttribution.
        when (val result = reportAdAttributionUseCase.reportAdAttribution(productId, outerItemId)) {
            AttributionSuccess -> {
                AppLogger.logD(
                    "Report Reyun ad attribution success, productId=$productId, outerItemId=$outerItemId",
                    REYUN_TAG
                )
            }
            is ReportAdAttributionUseCase.AttributionResult.Failed -> {
                AppLogger.logW(
                    "Report Reyun ad attribution failed, productId=$productId, outerItemId=$outerItemId, error=${result.message}",
                    REYUN_TAG
                )
            }
        }
    }

    /**
     * UG 试玩承接：先发起广告归因上报，再走通用 feedId → detail → home tab 链路。
     */
    suspend fun handleUgAttribution(params: UgParams) {
        val productId = params.productId
        val outerItemId = params.outerItemId
        // The report is skipped only when both ids are blank. If one id is present, a missing one
        // is sent as an empty string: productId "p1" with a null outerItemId reports ("p1", "").
        if (productId.isNullOrBlank() && outerItemId.isNullOrBlank()) {
            AppLogger.logD(
                "Skip Reyun ad attribution, productId and outerItemId are both empty",
                REYUN_TAG
            )
        } else {
            // The report runs as a separate IO job on the application scope, so the feed detail
            // request below does not wait for it.
            BaseApplication.appScope.launch(Dispatchers.IO) {
                handleAdAttribution(productId.orEmpty(), outerItemId.orEmpty())
            }
        }
        // Without a feedId the report may still be sent, but no feed lookup or navigation happens.
        val feedId = params.feedId
        if (feedId.isNullOrBlank()) return
        // A null feedType falls back to 1. A null item means the detail request failed, and the
        // method then ends silently.
        val item = fetchFeedItem(params.feedType ?: 1, feedId)
        if (item != null) {
            navigationToHome("ug", item, ViewMode.UG)
        }
    }

    /**
     * 分享回流承接：通用 feedId → detail → home tab 链路。
     */
    suspend fun handleShareBack(params: FeedInsertParams) {
        // Share-back uses the same feedId lookup as UG but sends no report, and it keeps the
        // default NORMAL view mode.
        val feedId = params.feedId
        if (feedId.isNullOrBlank()) return
        val item = fetchFeedItem(params.feedType ?: 1, feedId)
        if (item != null) {
            navigationToHome("share_back", item)
        }
    }

    /**
     * 获取 FeedItem 详情
     */
    suspend fun fetchFeedItem(feedType: Int, feedId: String): FeedItem? {
        // Every Error result becomes null, so callers cannot see the error code or message.
        return when (val result = getFeedItemDetailUseCase.fetchFeedItemDetail(feedType, feedId)) {
            is DetailResult.Success -> result.feedItem
            is DetailResult.Error -> null
        }
    }

    /**
     * JL 落地承接：根据 campaignName 和 materialId 请求广告落地页详情，成功后直接进入 home tab。
     */
    suspend fun handleJlLanding(params: JlParams) {
        val campaignName = params.campaignName
        val materialId = params.materialId
        // Both values are required here, unlike UG where either id alone is enough.
        if (campaignName.isBlank() || materialId.isBlank()) {
            AppLogger.logW(
                "Skip Reyun JL landing: campaignName or materialId is empty",
                REYUN_TAG
            )
            return
        }
        AppLogger.logD("Request Reyun JL landing detail, materialId=$materialId", REYUN_TAG)
        // params.campaignName is the same value already checked as campaignName above.
        when (val result = getAdLandingDetailUseCase.getAdLandingDetail(params.campaignName, materialId)) {
            is DetailResult.Success -> {
                val feedItem = result.feedItem
                AppLogger.logD(
                    "Received Reyun JL landing detail, itemType=${feedItem.itemType}, itemId=${feedItem.itemId}",
                    REYUN_TAG
                )
                // The landing item goes into the home feed with ViewMode.JL as its insert source,
                // under the tag "jl".
                navigationToHome(
                    sourceTag = "jl",
                    item = feedItem,
                    viewMode = ViewMode.JL
                )
            }
            is DetailResult.Error -> {
                // On failure only a warning is logged and no navigation happens.
                AppLogger.logW(
                    "Failed to get Reyun JL landing detail, code=${result.errorCode}, error=${result.message}",
                    REYUN_TAG
                )
            }
        }
    }

    /**
     * The companion's state is shared by every call to handleAttributionData, whichever handler
     * instance exists.
     */
    companion object {
        private const val TAG = "AttributionDataHandler"
        private const val REYUN_TAG = "ReyunAttributionDataHandler"

        // 协程作用域，使用SupervisorJob确保子协程失败不会影响整个作用域
        private val scope: CoroutineScope by lazy {
            CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }

        @Volatile
        var lastResult: AttributionResult? = null

        /**
         * One feedback use case is created with the companion and reused by every run.
         */
        private val shareFeedbackUseCase = ShareFeedbackUseCase()

        /**
         * 处理归因数据的主方法，采用异步处理方式
         * @param attributionData 原始归因数据
         * @param callback 归因处理完成后在主线程调用的回调
         */
        fun handleAttributionData(attributionData: JSONObject?, callback: AttributionTag? = null) {
            // The raw JSON string and the timestamp are taken when the call is made, not when
            // processing finishes.
            val rawJson = attributionData?.toString()
            val timestamp = System.currentTimeMillis()

            // The method returns at once. Every outcome below reaches the callback later through a
            // switch to Dispatchers.Main.
            scope.launch {
                try {
                    if (attributionData == null) {
                        LogUtils.warn(TAG, "Attribution data is null")
                        // The constructor fields in order are timestamp, raw JSON, parsed info,
                        // storyId, success flag and error message. In this case only the timestamp
                        // and the message are set.
                        lastResult = AttributionResult(timestamp, null, null, null, null, "Attribution data is null")
                        withContext(Dispatchers.Main) {
                            callback?.handleAttribution(null, null)
                        }
                        return@launch
                    }

                    LogUtils.debug(TAG, "Processing attribution data: $attributionData")

                    // A null parse result is recorded with the raw JSON kept and is reported like
                    // null input, as handleAttribution(null, null).
                    val attributionInfo = AttributionParser.parse(attributionData)
                    if (attributionInfo == null) {
                        LogUtils.warn(TAG, "Failed to parse attribution info")
                        val result = AttributionResult(timestamp, rawJson, null, null, null, "Failed to parse attribution info")
                        lastResult = result
                        withContext(Dispatchers.Main) {
                            callback?.handleAttribution(null, null)
                        }
                        return@launch
                    }

                    LogUtils.debug(TAG, "Parsed attribution info: $attributionInfo")

                    // 检查是否需要反馈
                    val trParam1 = attributionInfo.trParam1
                    // Feedback is sent only when trParam1 is exactly "meme_share" or "h5_share"
                    // and trParam2 is not blank. For example, "meme_share" with a blank trParam2
                    // sends nothing.
                    if (trParam1.isNotBlank()) {
                        try {
                            val feedbackTypes = arrayOf("meme_share", "h5_share")
                            if (feedbackTypes.contains(trParam1)) {
                                val trParam2 = attributionInfo.trParam2
                                if (trParam2.isNotBlank()) {
                                    LogUtils.debug(TAG, "Detected $trParam1 in attribution, sending feedback with param: $trParam2")
                                    // The companion scope is passed in, so the feedback call uses
                                    // the same scope as this run.
                                    shareFeedbackUseCase.sendFeedback(trParam1, trParam2, "activation", scope)
                                }
                            }
                        } catch (e: Exception) {
                            // A failure here is caught locally, so the story lookup below still
                            // runs.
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
                            callback?.handleAttribution(attributionInfo, null)
                        }
                        return@launch
                    }

                    LogUtils.debug(TAG, "Found story_id: $storyId, requesting story details...")

                    val feedDetailRepository = AttributionItemApiProvider.getInstance()
                    // The detail request always uses feed type 1.
                    val response = feedDetailRepository.getFeedItemDetail(1, storyId)
                
                    // A failed response is stored with success=false and its message, or "Unknown
                    // error" when the message is null.
                    if (!response.isSuccess()) {
                        val errorMsg = response.msg ?: "Unknown error"
                        val code = response.code
                        LogUtils.error(TAG, "Failed to fetch story details for ID: $storyId, error: $errorMsg")
                        val result = AttributionResult(timestamp, rawJson, attributionInfo, storyId, false, errorMsg)
                        lastResult = result
                        withContext(Dispatchers.Main) {
                            callback?.handleStoryDetailFailed(storyId, errorMsg)
                        }
                        return@launch
                    }

                    val feedItemDetailResponse = response.data
                    // The story is read through data, then item, then story; a null at any step
                    // leads to the empty-story branch.
                    val storyData = feedItemDetailResponse?.item?.story

                    // A successful response without a story is recorded with success=false and reported
                    // through handleStoryDetailFailed, as a failed request is.
                    if (storyData == null) {
                        LogUtils.warn(TAG, "Story data is null for ID: $storyId")
                        val result = AttributionResult(timestamp, rawJson, attributionInfo, storyId, false, "Story data is empty")
                        lastResult = result
                        withContext(Dispatchers.Main) {
                            callback?.handleStoryDetailFailed(storyId, "Story data is empty")
                        }
                        return@launch
                    }

                    LogUtils.debug(TAG, "Successfully fetched story details for ID: $storyId")

                    // This is the only path that records success=true, and it is the only one that
                    // passes real story data to the callback.
                    val result = AttributionResult(timestamp, rawJson, attributionInfo, storyId, true, null)
                    lastResult = result
                    withContext(Dispatchers.Main) {
                        callback?.handleAttribution(attributionInfo, storyData)
                    }

                } catch (e: Exception) {
                    // An exception anywhere above stores a result with no parsed info or storyId,
                    // even if parsing had already succeeded. The callback then gets
                    // handleStoryDetailFailed with an empty storyId.
                    LogUtils.error(TAG, "Exception while processing attribution data, error: $e")
                    lastResult = AttributionResult(timestamp, rawJson, null, null, null, e.message ?: "Processing error")
                    withContext(Dispatchers.Main) {
                        callback?.handleStoryDetailFailed("", e.message ?: "Processing error")
                    }
                }
            }
        }
    }
}

package app.attribution2

import npri.AttributionSuccess
import npri.ReportAdAttributionUseCase
import app.feed.detail.DetailResult
import miio.GetAdLandingDetailUseCase
import miio.GetFeedItemDetailUseCase
import app.feed.params.FeedInsertParams
import app.feed.params.JlParams
import app.feed.params.UgParams
import lacp.AppLogger
import app.model2.ViewMode
import app.scope.appScope
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.feed.FeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import share.feedback.ShareFeedbackUseCase

/**
 * 瑞云试玩承接处理器
 *
 * 职责：
 * - 处理分享回流：根据 feedId 查 feed 数据，进入 home tab
 * - 处理 JL 落地：根据 campaignName 和 materialId 查广告落地详情，进入 home tab
 * - 处理 UG 落地：广告归因上报 + 根据 feedId 查 feed 数据进入 home tab
 */
class AttributionDataHandler {

    private val shareFeedbackUseCase by lazy { ShareFeedbackUseCase() }

    companion object {
        private const val TAG = "ReyunAttributionDataHandler"
    }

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
        // Launched in the app scope, so this returns at once and navigation is not cancelled with
        // the caller's coroutine.
        BaseApplication.appScope().launch {
            goToPlayHub(item = item, viewMode = viewMode, sourceTag = sourceTag)
        }
    }

    /**
     * UG 广告归因上报，失败仅记录日志，不影响后续试玩唤起
     */
    private suspend fun handleAdAttribution(productId: String, outerItemId: String) {
        when (val result = reportAdAttributionUseCase.reportAdAttribution(productId, outerItemId)) {
            AttributionSuccess -> {
                AppLogger.logD(
                    "Report Reyun ad attribution success, productId=$productId, outerItemId=$outerItemId",
                    TAG
                )
            }
            is ReportAdAttributionUseCase.AttributionResult.Failed -> {
                AppLogger.logW(
                    "Report Reyun ad attribution failed, productId=$productId, outerItemId=$outerItemId, error=${result.message}",
                    TAG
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
        // Skip reporting only when both ids are blank. If just one is present, the missing one is
        // sent as an empty string by orEmpty().
        if (productId.isNullOrBlank() && outerItemId.isNullOrBlank()) {
            AppLogger.logD(
                "Skip Reyun ad attribution, productId and outerItemId are both empty",
                TAG
            )
        } else {
            // Fire-and-forget in the app scope on the IO dispatcher, so the feed lookup and
            // navigation below never wait for the report. The report also outlives the caller's
            // coroutine, and its result only reaches the log.
            BaseApplication.appScope().launch(Dispatchers.IO) {
                handleAdAttribution(productId.orEmpty(), outerItemId.orEmpty())
            }
        }
        val feedId = params.feedId
        if (feedId.isNullOrBlank()) return
        // A missing feedType falls back to 1. A failed lookup returns null and skips navigation
        // without a log.
        val item = fetchFeedItem(params.feedType ?: 1, feedId)
        if (item != null) {
            navigationToHome("ug", item, ViewMode.UG)
        }
    }

    /**
     * 分享回流承接：通用 feedId → detail → home tab 链路。
     */
    suspend fun handleShareBack(params: FeedInsertParams) {
        val feedId = params.feedId
        if (feedId.isNullOrBlank()) return
        // Same fallback of feedType to 1 as UG; share-back uses the default NORMAL view mode.
        val item = fetchFeedItem(params.feedType ?: 1, feedId)
        if (item != null) {
            navigationToHome("share_back", item)
        }
    }

    /**
     * 获取 FeedItem 详情
     */
    suspend fun fetchFeedItem(feedType: Int, feedId: String): FeedItem? {
        // Error details are dropped here. Callers only see null.
        return when (val result = getFeedItemDetailUseCase.execute(feedType, feedId)) {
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
        // Unlike UG, JL needs both values. Either one blank ends the flow with only a warning and
        // no request.
        if (campaignName.isBlank() || materialId.isBlank()) {
            AppLogger.logW(
                "Skip Reyun JL landing: campaignName or materialId is empty",
                TAG
            )
            return
        }
        AppLogger.logD("Request Reyun JL landing detail, materialId=$materialId", TAG)
        when (val result = getAdLandingDetailUseCase.getAdLandingDetail(params.campaignName, materialId)) {
            is DetailResult.Success -> {
                val feedItem = result.feedItem
                AppLogger.logD(
                    "Received Reyun JL landing detail, itemType=${feedItem.itemType}, itemId=${feedItem.itemId}",
                    TAG
                )
                navigationToHome(
                    sourceTag = "jl",
                    item = feedItem,
                    viewMode = ViewMode.JL
                )
            }
            is DetailResult.Error -> {
                AppLogger.logW(
                    "Failed to get Reyun JL landing detail, code=${result.errorCode}, error=${result.message}",
                    TAG
                )
            }
        }
    }
}

package app.analytics2

import android.net.Uri
import app.attribution2.AttributionDataHandler
import app.feed.params.FeedInsertParams
import app.feed.params.JlParams
import app.feed.params.UgParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lacp.AppLogger
import org.json.JSONObject

/**
 * Reyun (SolarEngine) 归因结果处理器
 *
 * A fresh attribution result carries, in client_custom_params_1, the in-app link that the download
 * page was opened with (see WebUrlUtils.createDownloadChannelUrl). Its query decides the landing:
 * - JL 落地: campaign_name and material_id
 * - UG 落地: product_id / outer_item_id, with the feed to show in item_id / item_type
 * - 分享回流: only the feed, item_id / item_type (story_id counts as item type 1)
 *
 * The landing itself is done by [dataHandler]; without one the result is only logged.
 */
internal class ReyunAttributionProcessor {

    /** Set once at startup, before SolarEngineInitTask is registered. */
    @Volatile
    var dataHandler: AttributionDataHandler? = null

    private val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    fun processAttribution(attribution: JSONObject) {
        val handler = dataHandler
        if (handler == null) {
            AppLogger.logW("No data handler, Reyun attribution dropped", TAG)
            return
        }
        val landingLink = attribution.optString(KEY_LANDING_LINK).trim()
        if (landingLink.isEmpty()) {
            AppLogger.logD("Reyun attribution carries no landing link", TAG)
            return
        }
        val uri = try {
            Uri.parse(landingLink)
        } catch (e: Exception) {
            AppLogger.logW("Reyun landing link cannot be parsed: $landingLink", TAG)
            return
        }
        val campaignName = uri.query(PARAM_CAMPAIGN_NAME)
        val materialId = uri.query(PARAM_MATERIAL_ID)
        val productId = uri.query(PARAM_PRODUCT_ID)
        val outerItemId = uri.query(PARAM_OUTER_ITEM_ID)
        val itemId = uri.query(PARAM_ITEM_ID)
        val storyId = uri.query(PARAM_STORY_ID)
        // item_id/item_type win over story_id, which is always item type 1.
        val feedId = itemId ?: storyId
        val feedType = if (itemId != null) uri.query(PARAM_ITEM_TYPE)?.toIntOrNull() else storyId?.let { 1 }

        scope.launch {
            try {
                when {
                    campaignName != null || materialId != null -> {
                        AppLogger.logD("Reyun attribution is a JL landing", TAG)
                        handler.handleJlLanding(JlParams(campaignName.orEmpty(), materialId.orEmpty()))
                    }
                    productId != null || outerItemId != null -> {
                        AppLogger.logD("Reyun attribution is a UG landing, feedId=$feedId", TAG)
                        handler.handleUgAttribution(UgParams(feedId, feedType, productId, outerItemId))
                    }
                    feedId != null -> {
                        AppLogger.logD("Reyun attribution is a share back, feedId=$feedId", TAG)
                        handler.handleShareBack(FeedInsertParams(feedId, feedType))
                    }
                    else -> AppLogger.logD("Reyun landing link names nothing to show: $landingLink", TAG)
                }
            } catch (e: Exception) {
                AppLogger.logE("Reyun attribution handling failed: ${e.message}", TAG)
            }
        }
    }

    /** The query parameter's value, or null when it is absent or blank. */
    private fun Uri.query(name: String): String? =
        getQueryParameter(name)?.trim()?.takeIf { it.isNotEmpty() }

    private companion object {
        const val TAG = "ReyunAttributionProcessor"

        const val KEY_LANDING_LINK = "client_custom_params_1"

        const val PARAM_CAMPAIGN_NAME = "campaign_name"
        const val PARAM_MATERIAL_ID = "material_id"
        const val PARAM_PRODUCT_ID = "product_id"
        const val PARAM_OUTER_ITEM_ID = "outer_item_id"
        const val PARAM_ITEM_ID = "item_id"
        const val PARAM_ITEM_TYPE = "item_type"
        const val PARAM_STORY_ID = "story_id"
    }
}

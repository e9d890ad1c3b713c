/*
 * Loads the first page of art styles. loadConfig asks the server for PAGE_LIMIT items. On a
 * non-empty success, it saves the styles through ConfigManager and replaces the drafts held by
 * BackgroundQuateVikGenManager. A failed response, an empty list or an exception all fall back to
 * execute() from ConfigLoader, and parseConfig turns stored json into a result. Results parsed
 * from json take their styles from the json but their drafts from BackgroundQuateVikGenManager.
 */
package app.zendario

import app.config.ConfigManager
import app.config2.ConfigLoader
import lacp.AppLogger
import zendario.generation.BackgroundQuateVikGenManager
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.cloud.api.ApiServiceHolder
import com.callelor.moment.common.cloud.api.QuateVikApi
import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo
import kqus.toList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取艺术风格列表用例。
 * 首次访问时从服务端获取风格列表（第一页），获取失败时回退到本地缓存。
 */
class GetArtStylesUseCase : ConfigLoader<QuateVikFirstPageResult>() {

    val api: QuateVikApi get() = ApiServiceHolder.getLazyService()

    override val configName: String get() = ART_STYLE_CONFIG_KEY

    override fun logTag(): String = TAG

    /**
     * Returns null when json is null or cannot be read as a QuateVikItem list. An empty list still
     * yields a result with no styles; it only skips the log line.
     */
    override fun parseConfig(json: String?): QuateVikFirstPageResult? {
        if (json != null) {
            val styles = json.toList(QuateVikItem::class.java)
            if (styles != null) {
                if (styles.isNotEmpty()) {
                    AppLogger.logE("解析艺术风格首页缓存成功，共 ${styles.size} 个风格", TAG)
                }
                // Drafts come from BackgroundQuateVikGenManager, not from the json. Null becomes
                // an empty list.
                val drafts = BackgroundQuateVikGenManager.latestDrafts ?: emptyList()
                return QuateVikFirstPageResult(styles = styles, drafts = drafts)
            }
        }
        return null
    }

    override suspend fun loadConfig(): LoadResult<QuateVikFirstPageResult> {
        // The request, the cache update and every fallback call to execute() run inside this IO
        // context.
        return withContext(Dispatchers.IO) {
            try {
                val response = ApiServiceHolder.getLazyService().getQuateVikPage(
                    limit = PAGE_LIMIT,
                    cursor = null,
                    targetStyleId = null
                )
                // Success needs a successful response and at least one style. That check also
                // proves response.data is non-null, which the !! below relies on.
                if (response.isSuccess() && !response.data?.quateVikList.isNullOrEmpty()) {
                    val result = QuateVikMapper.toFirstPageResult(response.data!!)

                    // 服务端成功后更新缓存（始终覆盖，包括空草稿的情况）
                    ConfigManager.saveQuateVikList(result.styles)
                    // Saving the styles and replacing the drafts here keeps parseConfig and
                    // getCachedQuateVikDrafts working from drafts of the same load as the saved
                    // styles.
                    BackgroundQuateVikGenManager.latestDrafts = result.drafts
                    BackgroundQuateVikGenManager.syncGenerationStatuses(result.drafts)

                    AppLogger.logE("从服务端刷新画风首页成功，共 ${result.styles.size} 个风格, hasNext=${result.hasNext}", TAG)
                    return@withContext LoadResult.Success(result)
                }

                // 服务端请求失败，从缓存读取
                if (!response.isSuccess()) {
                    // Only a failed response reaches this branch. A successful response with an
                    // empty list skips it and takes the fallback below.
                    AppLogger.logE("刷新画风首页失败: ${response.msg}, 回退到缓存", TAG)
                    return@withContext execute()
                }

                // 服务端返回空列表，从缓存读取
                AppLogger.logE("服务端返回画风首页为空，回退到缓存", TAG)
                return@withContext execute()
            } catch (e: Exception) {
                // Exceptions from the request or from mapping are logged by message only and end
                // in the same cache fallback.
                AppLogger.logE("刷新画风首页异常: ${e.message}, 回退到缓存", TAG)
                return@withContext execute()
            }
        }
    }

    /**
     * First page from the server, falling back to the cache as [loadConfig] does.
     */
    suspend fun refreshArtStylesAsync(): LoadResult<QuateVikFirstPageResult> = loadConfig()

    /**
     * The page after [cursor], anchored on [targetStyleId].
     */
    suspend fun getArtStylesNextPage(cursor: String, targetStyleId: String?): LoadResult<QuateVikPageResult> =
        GetArtStylesNextPageUseCase(this, cursor, targetStyleId)()

    /**
     * Drafts kept by BackgroundQuateVikGenManager since the last first-page load; empty when none.
     */
    fun getCachedQuateVikDrafts(): List<QuateVikDraftInfo> =
        BackgroundQuateVikGenManager.latestDrafts ?: emptyList()

    companion object {
        private const val TAG = "GetArtStylesUseCase"

        private const val ART_STYLE_CONFIG_KEY = "art_style_list"

        // The limit sent with the first-page request in loadConfig.
        const val PAGE_LIMIT = 20
    }
}

/*
 * Fetches one page of the friends feed on the IO dispatcher, logging any failure and turning it
 * into null. The service proxy is made once and shared by every call.
 */
package app.feed

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.feed.GetFeedResponse
import com.callelor.moment.common.network.ServiceCreator
import com.callelor.moment.home.page.friends.api.FriendsFeedApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.LogUtils

/**
 * 朋友 Feed 数据源：按页码拉取朋友发布的作品
 */
object FriendsFeedRepository {
    private const val TAG = "FriendsFeedRepository"

    /**
     * Made on the first fetch, not when the object is first loaded.
     */
    private val api: FriendsFeedApi by lazy { ServiceCreator.createService(FriendsFeedApi::class.java) }

    /**
     * Loads [page] (the first page is 1). A failed response or a thrown request gives null, so
     * callers keep what they already show.
     */
    suspend fun fetchFriendsFeed(page: Int, pageSize: Int, source: String? = null): GetFeedResponse? =
        withContext(Dispatchers.IO) {
            try {
                val response = api.getFriendsFeed(page, pageSize)
                val data = response.data
                // A success that carries no data counts as a failure, so a non-null result always
                // has data.
                if (response.isSuccess() && data != null) {
                    data
                } else {
                    // source is only used in these log lines, to tell callers apart.
                    LogUtils.warn(TAG, "fetchFriendsFeed failed: page=$page, source=$source, msg=${response.msg}")
                    null
                }
            } catch (e: Exception) {
                LogUtils.error(TAG, "fetchFriendsFeed exception: page=$page, source=$source, ${e.message}")
                null
            }
        }
}

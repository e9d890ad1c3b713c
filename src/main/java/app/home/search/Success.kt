package app.home.search

import com.callelor.moment.common.bean.feed.GetFeedResponse

/** story 搜索成功结果。 */
data class Success(val data: GetFeedResponse) : SearchResult

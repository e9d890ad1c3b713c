/*
 * Carries the values a page needs at start: a source passed to BaseInitParam, page names with
 * defaults, a page type, extras or an extras function, and a FeedViewActions.
 */
package app.state.model

import app.navigation3.BaseInitParam

/**
 * Inspiration aggregation 页面初始化参数。
 */
class InspirationAggregationInitParam(
    override val source: String,
    val pageName: String = "group_detail",
    val innerPageName: String = "profile_inner",
    val pageType: Int,
    val extrasProvider: ((String) -> Map<String, String>)? = null,
    val extras: Map<String, String> = emptyMap(),
    val viewModel: FeedViewActions
) : BaseInitParam(source) {
    companion object {
        const val EXTRA_INSPIRATION_AGGREGATION_ROOT_ID = "inspiration_aggregation_root_id"
    }
}

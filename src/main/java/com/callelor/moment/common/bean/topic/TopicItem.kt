package com.callelor.moment.common.bean.topic

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.feed.FeedItem

/**
 * 单个话题。
 */
data class TopicItem(
    // 话题 ID
    @SerializedName("topic_id") val topicId: String = "",
    // 话题展示图 URI
    @SerializedName("topic_icon_uri") val iconUrl: String = "",
    // 根 ID
    @SerializedName("root_id") val rootId: String = "",
    // 根类型
    @SerializedName("root_type") val rootType: Int = 0,
    // 话题标题
    @SerializedName("title") val title: String = "",
    // 话题简介
    @SerializedName("brief_intro") val briefIntro: String = "",
    // 话题详情正文
    @SerializedName("full_intro") val fullIntro: String = "",
    // 话题标签
    @SerializedName("tag") val tag: String? = null,
    // 话题按钮文案
    @SerializedName("button_text") val buttonText: String? = null,
    // 按钮跳转路由
    @SerializedName("button_route") val buttonRoute: JumpInfo? = null,
    // 跳转所需的最低 App 版本
    @SerializedName("button_route_min_app_version") val buttonRouteMinAppVersion: String? = null,
    // 话题详情头图
    @SerializedName("banner") val banner: BannerItem? = null,
    // 话题内第一页 Feed 数据
    @SerializedName("top_items") val topItems: List<FeedItem>? = emptyList(),
    // 翻页游标
    @SerializedName("top_items_next_cursor") val topItemsNextCursor: String? = null,
    // 标识是否存在下一页
    @SerializedName("top_items_has_more") val topItemsHasMore: Boolean = false
)

package com.callelor.moment.common.bean.topic

/**
 * 根据类型获取聚合ID：类型为 inspiration 时返回 rootId，否则返回 topicId。
 */
fun TopicItem.getAggregationId(type: String): String = if (type == AggregationType.INSPIRATION) rootId else topicId

/*
 * String keys for aggregation type; getAggregationId compares against INSPIRATION.
 */
package com.callelor.moment.common.bean.topic

object AggregationType {
    const val TOPIC = "topic"
    const val INSPIRATION = "inspiration"
}

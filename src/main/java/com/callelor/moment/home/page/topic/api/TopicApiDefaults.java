/*
 * Forwards TopicApi2 calls after replacing each parameter whose bit is set in defaultsMask with
 * its default value; a non-null handler throws UnsupportedOperationException instead.
 */
package com.callelor.moment.home.page.topic.api;

import kotlin.coroutines.Continuation;

// Default-argument bridges for TopicApi2.getAggregationItems and TopicApi2.getTopicList.
public abstract class TopicApiDefaults {
    static {
        TopicApi2.Companion companion = TopicApi2.Companion;
    }

    public static Object getAggregationItems$default(TopicApi2 topicApi, String aggregationType, String aggregationId,
            String cursor, int pageSize, Continuation continuation, int defaultsMask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAggregationItems");
        }
        // aggregationType and aggregationId always pass through; bit 4 makes cursor null and bit 8
        // makes pageSize 20, so mask 12 calls getAggregationItems(type, id, null, 20,
        // continuation).
        return topicApi.getAggregationItems(aggregationType, aggregationId, (defaultsMask & 4) != 0 ? null : cursor,
                (defaultsMask & 8) != 0 ? 20 : pageSize, continuation);
    }

    public static Object getTopicList$default(TopicApi2 topicApi, int page, int pageSize, Continuation continuation,
            int defaultsMask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTopicList");
        }
        // Only page has a default: bit 1 turns it into 1, while pageSize passes through unchanged,
        // so mask 1 requests page 1.
        return topicApi.getTopicList((defaultsMask & 1) != 0 ? 1 : page, pageSize, continuation);
    }
}

/*
 * Three queue display modes: none, personal generation, or burst generation.
 */
package com.callelor.moment.common.bean.wss

enum class QueueDisplayType {
    NONE,
    PERSONAL_GENERATION,
    BURST_GENERATION
}

/*
 * String values of queueType tested by the queue-status helpers.
 */
package com.callelor.moment.common.bean.wss

object QueueType {
    const val PERSONAL_GENERATION = "personal_generation"
    const val BURST_GENERATION = "burst_generation"
}

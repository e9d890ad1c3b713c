/*
 * Extension functions decide from a nullable QueueInfo whether a generation queue is waiting and
 * which QueueDisplayType to show. queueDisplayType combines the other two checks. fallbackPosition
 * is used when the info is null or its position is not positive.
 */
package com.callelor.moment.common.bean.wss

fun QueueInfo?.isGenerationQueueWaiting(fallbackPosition: Int = 0): Boolean {
    if (this == null) {
        return fallbackPosition > 0
    }
    // A position of 0 or below falls back, so position 0 with fallbackPosition 3 yields 3 and
    // counts as waiting.
    val queuePosition = position.takeIf { it > 0 } ?: fallbackPosition
    return when (queueType) {
        QueueType.PERSONAL_GENERATION, QueueType.BURST_GENERATION -> queuePosition > 0
        else -> queuePosition > 0
    }
}

fun QueueInfo?.isPersonalQueue(): Boolean {
    return this?.queueType == QueueType.PERSONAL_GENERATION
}

fun QueueInfo?.queueDisplayType(fallbackPosition: Int = 0): QueueDisplayType {
    return when {
        // Order matters: the personal type is picked only while waiting, and a waiting queue of
        // any other type, or of null type, is shown as burst.
        isPersonalQueue() && isGenerationQueueWaiting(fallbackPosition) -> QueueDisplayType.PERSONAL_GENERATION
        isGenerationQueueWaiting(fallbackPosition) -> QueueDisplayType.BURST_GENERATION
        else -> QueueDisplayType.NONE
    }
}

/**
 * The same check for callers that pass the queue info as an argument.
 */
@JvmName("isGenerationQueueWaitingOf")
fun isGenerationQueueWaiting(queueInfo: QueueInfo?, fallbackPosition: Int = 0): Boolean =
    queueInfo.isGenerationQueueWaiting(fallbackPosition)

/*
 * Supplies Scarlet's reconnect delays: the base doubled once per retry and capped at the maximum.
 * Values below the cap are randomized between half and the full amount.
 */
package com.callelor.moment.common.wss.inner

import androidx.compose.runtime.internal.StabilityInferred

import com.tinder.scarlet.retry.BackoffStrategy

import kotlin.math.pow
import kotlin.random.Random

/**
 * Exponential backoff capped at [maxDurationMillis], with random jitter below the cap.
 */
@StabilityInferred(parameters = 1)
class OptimizedBackoffStrategy(
    private val baseDurationMillis: Long,
    private val maxDurationMillis: Long,
) : BackoffStrategy {
    init {
        require(baseDurationMillis > 0) { "baseDurationMillis must be positive" }
        require(maxDurationMillis > 0) { "maxDurationMillis must be positive" }
        require(maxDurationMillis >= baseDurationMillis) { "maxDurationMillis must >= baseDurationMillis" }
    }

    /**
     * Picks a value from half to the full value, inclusive. For 4000, half is 2000 and
     * nextLong(2001) adds 0 to 2000, giving 2000 to 4000.
     */
    private fun withJitter(value: Long): Long {
        val half = value / 2
        val jitter = value - half
        return if (jitter > 0) {
            Random.nextLong(jitter + 1) + half
        } else value
    }

    @Suppress("KotlinConstantConditions")
    override fun backoffDurationMillisAt(retryCount: Int): Long {
        // Uses Double so that very large retry counts become Infinity and clamp to the cap instead
        // of overflowing Long. With base 1000 and max 30000, retry 5 gives 32000, so exactly 30000
        // is returned.
        val backoff = minOf(
            maxDurationMillis.toDouble(),
            (2.0.pow(retryCount) * baseDurationMillis)
        ).toLong()

        // Once the cap is reached, return the cap itself without jitter
        return if (backoff >= maxDurationMillis) maxDurationMillis else withJitter(backoff)
    }
}

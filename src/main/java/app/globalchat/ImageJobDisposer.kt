/*
 * On disposal, marks the shared cache closed and empties its job map under its lock, then cancels
 * those jobs outside it.
 */
package app.globalchat

import androidx.compose.runtime.DisposableEffectResult

/**
 * 释放回调实现
 */
class ImageJobDisposer(val jobCache: KeyedJobCache) : DisposableEffectResult {
    override fun dispose() {
        val pendingJobs = synchronized(jobCache.lock) {
            jobCache.closed = true
            jobCache.jobs.values.toList().also { jobCache.jobs.clear() }
        }
        pendingJobs.forEach { it.cancel() }
    }
}

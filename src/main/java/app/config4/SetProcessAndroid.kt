package app.config4

import android.os.Process

/**
 * Process-level performance settings applied around camera work.
 */
object SetProcessAndroid {

    /**
     * Raises the calling thread to nice ThreadPriorityConfig.MAX_THREAD_NICE, so the capture
     * request is not delayed behind background work.
     */
    fun setCameraAppPerformanceNice() {
        Process.setThreadPriority(ThreadPriorityConfig.MAX_THREAD_NICE)
    }
}

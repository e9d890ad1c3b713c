package loxs

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Feature a background scheduler belongs to. */
enum class Tag {
    HOME
}

/**
 * One long-lived scheduler per [Tag]. Work launched on it is not tied to a screen, so leaving
 * composition does not cancel it.
 */
object SchedulerService {
    private val schedulers = ConcurrentHashMap<Tag, Scheduler>()

    fun get(tag: Tag): Scheduler = schedulers.getOrPut(tag) { Scheduler(tag) }

    class Scheduler internal constructor(tag: Tag) {
        // A failing task does not cancel the other tasks of the same tag.
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("scheduler-${tag.name}"))

        fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
    }
}

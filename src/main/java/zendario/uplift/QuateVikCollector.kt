/*
 * Applies each emitted value to QuateVikSharedViewModel, as a draft resync or a style removal.
 */
package zendario.uplift

import lacp.AppLogger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// mode 0：收到刷新信号后同步本地草稿；其他：从风格列表中移除收到的 style_id
internal class QuateVikCollector(
    private val sharedVm: QuateVikSharedViewModel,
    private val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                AppLogger.logE(
                    "refreshTrigger collected, calling updateLocalDraftsFromBgManager",
                    "QuateVikSharedViewModel"
                )
                sharedVm.updateLocalDraftsFromBgManager()
            }
            else -> {
                // Non-String values, null included, throw from emit.
                val removedId = value as String
                // Removes every entry with that id, e.g. [a, b, a] minus a leaves [b].
                sharedVm.styles.update { list -> list.filter { it.style_id != removedId } }
            }
        }
    }
}

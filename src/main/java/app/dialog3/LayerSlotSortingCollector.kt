/*
 * Turns a per-display-type map of layer slots into a flat list of the dialogs now showing, ordered
 * by layer, and passes it to the wrapped collector.
 */
package app.dialog3

import kotlinx.coroutines.flow.FlowCollector

/**
 * 排序收集器
 */
class LayerSlotSortingCollector(
    private val downstream: FlowCollector<List<DialogState>>
) : FlowCollector<Map<DisplayType, LayerSlot>> {
    /**
     * Queued dialogs and empty slots drop out. The sort is stable, so currents with layers 2, 0, 2
     * emit as 0, 2, 2.
     */
    override suspend fun emit(value: Map<DisplayType, LayerSlot>) {
        // 收集所有当前正在显示的 Dialog
        val allCurrent = value.values
            .mapNotNull { it.current }
            .sortedBy { it.layer.layer }

        downstream.emit(allCurrent)
    }
}

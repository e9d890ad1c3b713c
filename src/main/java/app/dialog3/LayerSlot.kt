package app.dialog3

/**
 * ============================================================
 *                    LayerSlot 数据类
 * ============================================================
 *
 * 【设计目的】
 * 每个层级维护独立的状态。
 *
 * 【核心字段】
 * - current: 当前正在显示的弹窗，若为 null 表示当前层级空闲
 * - queue: 等待显示的弹窗队列
 *
 * 【特点】
 * - 不可变数据（data class 默认 val 字段）
 */
data class LayerSlot(
    val current: DialogState? = null,
    val queue: List<DialogState> = emptyList()
)

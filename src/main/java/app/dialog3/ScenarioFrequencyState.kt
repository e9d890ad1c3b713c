package app.dialog3

/**
 * ============================================================
 *                    ScenarioFrequencyState 数据类
 * ============================================================
 *
 * 【设计目的】
 * 用于管理弹窗的**频率限制**逻辑。
 *
 * 【核心功能】
 * 1. 记录上次显示时间
 * 2. 记录当前时间窗口内的显示次数
 * 3. 记录时间窗口起始时间
 *
 * 【等价于】
 * - Python 的 dataclass（mutable）
 * - Go 的 struct
 *
 * 【特点】
 * - 所有字段都是 var，可变实例
 */
data class ScenarioFrequencyState(
    /** 上次显示该场景弹窗的时间戳 */
    var lastShowTime: Long = 0L,

    /** 时间窗口内已显示次数 */
    var showCount: Int = 0,

    /** 当前时间窗口起始时间（用于频率控制） */
    var windowStartTime: Long = 0L
)

package app.globalchat

/**
 * 底部输入面板状态
 */
data class InputPanelState(
    val isExpanded: Boolean = false,  // 输入面板是否展开
)

package traverse

/**
 * UI state for the role picker entry, title, and create-role panel.
 * 角色选择入口、标题和创建角色面板的 UI 状态。
 *
 * @property operation Active picker operation. / 当前角色选择操作。
 * @property launchOrigin Panel requesting this role operation. / 发起角色选择的面板。
 * @property isDismissing Whether generation is dismissing the role picker. / 生成侧是否正在关闭角色选择器。
 * @property isQuickCreateTrackedVisible Whether quick-create telemetry is visible. / 创建角色埋点是否已经可见。
 * @property trackedCharacterType Last request character type used by telemetry. / 角色选择埋点使用的请求角色类型。
 */
data class TraverseRolePickerState(
    val operation: PickerOperation,
    val launchOrigin: PanelKind,
    val isDismissing: Boolean = false,
    val isQuickCreateTrackedVisible: Boolean = false,
    val trackedCharacterType: String = "other",
)

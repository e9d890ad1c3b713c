/*
 * Sends analytics events for the OC edit panel. Each call creates one event through
 * AppLogEventBuilder, attaches string fields and sends it at once. The public constants hold
 * report values for callers, such as entry sources, display types, click names and drag results.
 */
package profile

import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.user.AvatarType

/**
 * OC 编辑面板数据埋点。
 */
object OcEditPanelTracker {
    private const val EVENT_OC_EDIT_PANEL_CLICK = "profile_oc_edit_panel_click"
    private const val EVENT_AVATAR_SELECT_RESULT = "profile_avatar_select_result"

    const val ENTRY_SOURCE_OC_DISPLAY_AREA = "oc_display_area"
    const val ENTRY_SOURCE_EDIT_PROFILE_BUTTON = "edit_profile_button"

    const val DISPLAY_TYPE_OC_CREATE_ENTRY = "oc_create_entry"

    const val CLICK_NAME_EDIT_IMAGE = "edit_image"
    const val CLICK_NAME_STICKER = "sticker"

    const val DRAG_RESULT_MOVE = "move"
    const val DRAG_RESULT_REMOVE = "remove"

    /**
     * 上报点击事件。
     */
    fun trackClick(clickName: String) {
        // The given clickName goes into the click_name field unchanged, so callers should pass one
        // of the CLICK_NAME constants or another agreed value.
        val builder = AppLogEventBuilder.create(EVENT_OC_EDIT_PANEL_CLICK)
        builder.putString("click_name", clickName)
        builder.send()
    }

    /**
     * 上报头像类型切换结果（保存成功后）。
     */
    fun avatarSelectResult(fromAvatarType: AvatarType, toAvatarType: AvatarType) {
        // Both avatar types are reported by their reportName, so the event records the from and to
        // values as report strings.
        val builder = AppLogEventBuilder.create(EVENT_AVATAR_SELECT_RESULT)
        builder.putString("from_avatar_type", fromAvatarType.reportName)
        builder.putString("to_avatar_type", toAvatarType.reportName)
        builder.send()
    }

}

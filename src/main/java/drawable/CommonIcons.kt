package drawable

import com.callelor.moment.common.DrawableResIds

object CommonIcons {
    val netErrorIcon: Int = DrawableResIds.common_icon_state_net_error
    val emptyIcon: Int = DrawableResIds.common_icon_state_empty
    val commonBackIcon: Int = DrawableResIds.common_icon_back
    val whiteBackIconWithShadow: Int = DrawableResIds.common_back_with_shadow
    val commonLoadingIcon: Int = DrawableResIds.common_icon_loading
    val commonClose: Int = DrawableResIds.common_icon_close

    /**
     * Order matters: index 0 is the checked icon and index 1 the unchecked one. This is the shared
     * array itself, not a copy: callers must not write into it, or every later caller sees the
     * change.
     */
    val commonCheckBoxIcons: Array<Int> = arrayOf(
        DrawableResIds.common_icon_checkbox_checked,
        DrawableResIds.common_icon_checkbox_uncheck,
    )
    val defaultAvatar: Int = DrawableResIds.common_avatar_default
    val defaultRectAvatar: Int = DrawableResIds.common_rect_avatar_default
}

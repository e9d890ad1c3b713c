package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * 为角色库主面板添加拖动手势。
 */
internal fun Modifier.roleLibraryPanelGestures(
    state: RolePanelState,
    areas: ItemBoundsHolder,
    enabled: Boolean,
    maxWidth: Float,
    onTouch: () -> Unit,
    onRelease: (Float, Boolean) -> Unit
) = pointerInput(
    state, areas, enabled, maxWidth,
    block = RoleCardGestureHandler(
        enabled = enabled,
        areas = areas,
        maxWidth = maxWidth,
        panelState = state,
        onTouch = onTouch,
        onRelease = onRelease
    )
)

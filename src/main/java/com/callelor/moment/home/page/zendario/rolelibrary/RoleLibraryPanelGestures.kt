package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * 为角色库主面板添加拖动手势。When disabled no gesture loop is installed, so neither onTouch nor
 * onRelease can fire.
 */
internal fun Modifier.roleLibraryPanelGestures(
    state: RolePanelState,
    areas: ItemBoundsHolder,
    enabled: Boolean,
    maxWidth: Float,
    onTouch: () -> Unit,
    onRelease: (Float, Boolean) -> Unit
) = pointerInput(state, areas, enabled, maxWidth) {
    if (enabled) {
        // awaitEachGesture runs a fresh drag handler for every gesture until the pointer scope is
        // cancelled.
        awaitEachGesture {
            awaitRolePanelDrag(areas, maxWidth, state, onTouch, onRelease)
        }
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Layouts of the role library panel's parts, captured as they are placed, so a drag can tell
 * where it started.
 */
class ItemBoundsHolder {
    var startBounds: LayoutCoordinates? = null
    var endBounds: LayoutCoordinates? = null
    var contentBounds: LayoutCoordinates? = null
    var footerBounds: LayoutCoordinates? = null
    var headerBounds: LayoutCoordinates? = null
    var fallbackBounds: LayoutCoordinates? = null

    /**
     * True only when startBounds and current are both attached and position lies inside current's
     * box in startBounds' space. A null or detached layout gives false.
     */
    fun isWithinStartBounds(current: LayoutCoordinates?, position: Offset): Boolean {
        val bounds = startBounds ?: return false
        return bounds.isAttached && current != null && current.isAttached &&
            bounds.localBoundingBoxOf(current, false).contains(position)
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Where a role panel drag started: the left edge swipes sideways, the header and the list move
 * the panel vertically.
 */
internal enum class DragRegion {
    LeftEdge,
    Header,
    List,
}

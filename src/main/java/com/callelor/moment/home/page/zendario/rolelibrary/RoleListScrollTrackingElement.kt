/*
 * Creates one RoleListScrollTrackingNode and, when its data changes on recomposition, copies the
 * new key, supplier and callback into that existing node.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import kotlin.Pair

internal data class RoleListScrollTrackingElement(
    val listKey: Any,
    val position: () -> Pair<Int, Int>,
    val onFinished: () -> Unit,
) : ModifierNodeElement<RoleListScrollTrackingNode>() {
    override fun create(): RoleListScrollTrackingNode {
        return RoleListScrollTrackingNode(listKey, position, onFinished)
    }

    override fun update(node: RoleListScrollTrackingNode) {
        // Keys are compared by identity, so a different key object resets the node's gesture state
        // before the new values are stored.
        if (node.listKey !== listKey) node.onCancelPointerInput()
        node.listKey = listKey
        node.position = position
        node.onFinished = onFinished
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "roleListScrollTracking"
    }
}

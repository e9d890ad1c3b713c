/*
 * Chains a RoleListScrollTrackingElement, holding the key, position supplier and finish callback,
 * onto this modifier.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.ui.Modifier
import kotlin.Pair

internal fun Modifier.roleListScrollTracking(
    listKey: Any,
    position: () -> Pair<Int, Int>,
    onFinished: () -> Unit,
): Modifier = this then RoleListScrollTrackingElement(listKey, position, onFinished)

/*
 * LibraryEvent with a single completed flag that has no default, so every constructor call must
 * supply it.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class QuickCreateClosed(
    val completed: Boolean,
) : LibraryEvent

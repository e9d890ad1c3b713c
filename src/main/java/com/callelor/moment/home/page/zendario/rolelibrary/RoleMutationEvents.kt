package com.callelor.moment.home.page.zendario.rolelibrary

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Role changes made in a role panel, for screens that keep their own role lists (the user
 * profile). A mutation emitted with no collector is dropped.
 */
object RoleMutationEvents {
    private val _events = MutableSharedFlow<CreatorMarker>(extraBufferCapacity = 16)
    val events: SharedFlow<CreatorMarker> = _events.asSharedFlow()

    fun emit(mutation: CreatorMarker): Boolean = _events.tryEmit(mutation)
}

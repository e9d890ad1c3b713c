/*
 * Wraps each renamed item in an "update" CharacterChange and applies it to RoleLibraryCache,
 * passing null as the first argument.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.common.bean.push.CharacterChange
import app.event2.CharacterChangeEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

class UpdateCharacterCollector : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // This cast requires that only Renamed events reach this collector.
        val item = (value as CharacterChangeEvent.Renamed).characterItem
        RoleLibraryCache.applyCharacterChanges(
            null, listOf(
                CharacterChange(
                    changeType = "update",
                    character = item
                )
            )
        )
    }
}

/*
 * Filters a FlowEvent stream, passing only CharacterChangeEvent.Renamed values to the wrapped
 * downstream collector and dropping every other event.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import app.event2.CharacterChangeEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

class SecondVariantCollector(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is CharacterChangeEvent.Renamed -> downstream.emit(value)
            else -> Unit
        }
    }
}

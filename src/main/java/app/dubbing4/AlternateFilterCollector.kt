/*
 * Passes only VoiceRenamed events on to the downstream collector and silently drops every other
 * FlowEvent it receives.
 */
package app.dubbing4

import app.event2.FlowEvent
import app.event2.VoiceEvent
import kotlinx.coroutines.flow.FlowCollector

class AlternateFilterCollector(val downstream: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent>
{

    override suspend fun emit(value: FlowEvent)
    {
        if (value is VoiceEvent.VoiceRenamed)
        {
            downstream.emit(value)
        }
    }
}

/*
 * Forwards only CloneVoiceSuccess events downstream and drops every other FlowEvent, the one type
 * ClonedVoiceInserter can accept.
 */
package app.dubbing4

import app.event2.FlowEvent
import app.event2.VoiceEvent
import kotlinx.coroutines.flow.FlowCollector

class TypeFilterCollector(val downstream: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent>
{
    override suspend fun emit(value: FlowEvent)
    {
        if (value is VoiceEvent.CloneVoiceSuccess)
        {
            downstream.emit(value)
        }
    }
}

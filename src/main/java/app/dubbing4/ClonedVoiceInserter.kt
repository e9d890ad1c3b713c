/*
 * Adds each cloned voice from a success event to the owner's list, but only when signed in.
 */
package app.dubbing4

import app.event2.FlowEvent
import app.event2.VoiceEvent
import kotlinx.coroutines.flow.FlowCollector

class ClonedVoiceInserter(val owner: DubbingVoiceViewModel) : FlowCollector<FlowEvent>
{

    override suspend fun emit(value: FlowEvent)
    {
        // Only CloneVoiceSuccess may reach here, since any other event makes this cast throw.
        val event = value as VoiceEvent.CloneVoiceSuccess

        if (owner.isSignedIn())
        {
            val tabValue = owner.initParam?.tabInfo?.value

            // A null initParam or tabInfo gives null here, so nothing is inserted.
            if (tabValue == "my")
            {
                owner.insertClonedVoice(event.voiceItem)
            }
        }
    }

}

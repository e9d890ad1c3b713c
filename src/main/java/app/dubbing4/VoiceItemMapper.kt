/*
 * Maps each page UI state to its enterSelectedVoice, emitting it downstream even when null, so
 * consumers must handle null.
 */
package app.dubbing4

import com.callelor.moment.common.bean.dubbing.VoiceItem
import kotlinx.coroutines.flow.FlowCollector

class VoiceItemMapper(val downstream: FlowCollector<VoiceItem?>) : FlowCollector<VoicePageUiState>
{

    override suspend fun emit(value: VoicePageUiState)
    {
        downstream.emit(value.enterSelectedVoice)
    }
}

/*
 * Maps each page UI state to its voices list and emits that list to the downstream collector.
 */
package app.dubbing4

import com.callelor.moment.common.bean.dubbing.VoiceItem
import kotlinx.coroutines.flow.FlowCollector

class VoiceListMapper(val downstream: FlowCollector<List<VoiceItem>>) : FlowCollector<VoicePageUiState>
{
    override suspend fun emit(value: VoicePageUiState)
    {
        downstream.emit(value.voices)
    }
}

/*
 * Applies rename events to the owner: each emitted value is cast to VoiceEvent.VoiceRenamed, and
 * its voice id and new name are passed to updateVoiceName.
 */
package app.voice.playback;

import app.event2.VoiceEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class VoiceNameCollector implements FlowCollector {

    // 上层 ViewModel 实例，用于管理语音列表更新
    public final DubbingViewModel owner;

    public VoiceNameCollector(DubbingViewModel viewModel) {
        this.owner = viewModel;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // Any other emitted type throws ClassCastException here, before the owner is touched.
        VoiceEvent.VoiceRenamed event = (VoiceEvent.VoiceRenamed) value;
        owner.updateVoiceName(event.getVoiceId(), event.getNewName());
        return Unit.INSTANCE;
    }

}

/*
 * Holds a view model, a flag and five captured objects for two fixed callbacks: applying five
 * MutableState values to the custom style view model, or tracking a modify click on the global
 * chat preview. Each constructor pins its own kind, so the caller picks the branch by choosing the
 * constructor.
 */
package app.zendario.customstyle;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import analytics.PageRecorder;
import app.globalchat.GlobalZenroBexUiState;
import app.globalchat.GlobalChatPreviewKt;
import app.playback.DubbingPlaybackViewModel;

// Each kind selects one of several merged lambda bodies.
public final class IndexedSetupThunk implements Function0 {
    public final Object first;
    public final boolean flag;
    public final int kind;
    /**
     * Typed as ViewModel so both CustomStyleViewModel and DubbingPlaybackViewModel fit; invoke
     * casts it back according to kind.
     */
    public final ViewModel owner;
    public final Object second;
    public final Object fourth;
    public final Object fifth;
    public final Object third;

    /**
     * Sets kind 0; the five states are stored first to fifth in parameter order and reach
     * applyStateChanges in that same order.
     */
    public IndexedSetupThunk(boolean flag, CustomStyleViewModel customStyleViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.kind = 0;
        this.flag = flag;
        this.owner = customStyleViewModel;
        this.first = mutableState;
        this.second = mutableState2;
        this.third = mutableState3;
        this.fourth = mutableState4;
        this.fifth = mutableState5;
    }

    /**
     * Sets kind 1; here the view model comes before the flag, and the slots hold two callbacks, a
     * recorder, a UI state and a map.
     */
    public IndexedSetupThunk(DubbingPlaybackViewModel dubbingPlaybackViewModel, boolean flag, Function0 function0, PageRecorder pageRecorder, GlobalZenroBexUiState globalZenroBexUiState, Map map, Function0 function02) {
        this.kind = 1;
        this.owner = dubbingPlaybackViewModel;
        this.flag = flag;
        this.first = function0;
        this.second = pageRecorder;
        this.third = globalZenroBexUiState;
        this.fourth = map;
        this.fifth = function02;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CustomStyleActions.applyStateChanges(this.flag, (CustomStyleViewModel) this.owner, (MutableState) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth);
            // Only kinds 0 and 1 are ever set, so this branch serves kind 1.
            default:
                return GlobalChatPreviewKt.trackModifyClick((DubbingPlaybackViewModel) this.owner, this.flag, (Function0) this.first, (PageRecorder) this.second, (GlobalZenroBexUiState) this.third, (Map) this.fourth, (Function0) this.fifth);
        }
    }
}

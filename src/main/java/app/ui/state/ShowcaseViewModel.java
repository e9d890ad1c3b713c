package app.ui.state;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * uiFlow is a read-only view of uiState, so new states are emitted through uiState only. sessionId
 * and state start null.
 */
public final class ShowcaseViewModel extends ViewModel {
    public String sessionId;
    public StoryboardEditState state;
    public final StoryboardSaver store;
    public final StateFlow<StoryboardEditUiState> uiFlow;
    public final MutableStateFlow<StoryboardEditUiState> uiState;
    public static final int $stable = 8;

    public ShowcaseViewModel() {
        this.store = new StoryboardSaver();
        this.uiState = StateFlowKt.MutableStateFlow(new StoryboardEditUiState(null, null, null, false, null, 31, null));
        this.uiFlow = FlowKt.asStateFlow(this.uiState);
    }
}

/*
 * Decides, on each emitted value, whether the music list should load its next page. It reads the
 * view model's current UI state and calls loadMoreData(true) only when more data exists and that
 * kind's loading flags are clear.
 */
package app.music;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.music2.MusicListUiState;
import app.music2.MusicListViewModel;

public final class FlagCollector implements FlowCollector {

    public final int kind;
    public final MusicListViewModel target;

    public FlagCollector(MusicListViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        switch (kind) {
            case 0:
                // Kind 0 expects a Boolean and, unlike the other kind, does not check
                // isLoadingPage.
                boolean isScrolling = (Boolean) value;
                MusicListUiState currentState = (MusicListUiState) target.getUiStateFlow().getValue();
                if (isScrolling && currentState.getHasMoreData() && !currentState.isLoadingMore()) {
                    target.loadMoreData(true);
                }
                return Unit.INSTANCE;
            default:
                int visibleIndex = ((Number) value).intValue();
                MusicListUiState uiState = (MusicListUiState) target.getUiStateFlow().getValue();
                // Any other kind expects a Number and loads only when the index is below 8; for
                // example index 7 loads and index 8 does not.
                if (visibleIndex < 8 && uiState.getHasMoreData() && !uiState.isLoadingPage() && !uiState.isLoadingMore()) {
                    target.loadMoreData(true);
                }
                return Unit.INSTANCE;
        }
    }
}

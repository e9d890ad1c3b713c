/*
 * Captures a page recorder, story creation params, UI state, an extras map, an audio settings view
 * model and a State, so that a no-argument callback can later run one of two tracking calls in
 * GlobalChatPreviewKt. Both calls receive all six captured values in the same order.
 */
package app.globalchat;

import androidx.compose.runtime.State;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import zendario.audio.AudioSettingsViewModel;
import analytics.PageRecorder;
import model.StoryCreateParams;

public final class ThunkFunction0 implements Function0 {

    // Selects which tracking call invoke() performs.
    public final int kind;

    public final PageRecorder recorder;

    public final StoryCreateParams params;

    public final GlobalZenroBexUiState uiState;

    public final AudioSettingsViewModel viewModel;

    public final Map extras;

    public final State state;

    /**
     * The argument order differs from the field order, with extras coming before viewModel, but
     * each value is stored under its own name and kind comes last.
     */
    public ThunkFunction0(PageRecorder recorder, StoryCreateParams params, GlobalZenroBexUiState uiState, Map extras, AudioSettingsViewModel viewModel, State state, int i) {
        this.kind = i;
        this.recorder = recorder;
        this.params = params;
        this.uiState = uiState;
        this.extras = extras;
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        AudioSettingsViewModel viewModel = this.viewModel;
        State s = this.state;
        PageRecorder pr = this.recorder;
        StoryCreateParams cp = this.params;
        GlobalZenroBexUiState ui = this.uiState;
        Map m = this.extras;
        // Only kind 0 makes the dubbing preview call, and every other value, such as 1, makes the
        // music preview call.
        switch (i) {
            case 0:
                return GlobalChatPreviewKt.trackDubbingPreviewClick(pr, cp, ui, m, viewModel, s);
            default:
                return GlobalChatPreviewKt.trackMusicPreviewClick(pr, cp, ui, m, viewModel, s);
        }
    }
}

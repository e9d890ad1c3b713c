/*
 * Routes one-argument callbacks to a DubbingPlaybackViewModel: invoke casts the argument to the
 * type the chosen handler needs and passes it along with the owner. Selectors 0 and 2 expect a
 * Boolean and 1 expects a DubbingDialogue. Any other value expects a DisposableEffectScope for the
 * preview reveal effect.
 */
package app.playback;

import androidx.compose.runtime.DisposableEffectScope;

import com.callelor.moment.common.bean.dubbing.DubbingDialogue;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalChatPreviewKt;

public final class DispatchingCallback implements Function1 {
    public final DubbingPlaybackViewModel owner;
    public final int selector;

    public DispatchingCallback(DubbingPlaybackViewModel owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.selector) {
            case 0: {
                // Unboxing a null Boolean throws NullPointerException, so callers using selector 0
                // or 2 must pass a non-null value.
                boolean enabled = (Boolean) o;
                return DubbingPlaybackViewModel.onMuteChanged(this.owner, enabled);
            }
            case 1:
                return DubbingPlaybackViewModel.onDialoguePlay(this.owner, (DubbingDialogue) o);
            case 2: {
                boolean enabled = (Boolean) o;
                return DubbingPlaybackViewModel.onVolumeToggled(this.owner, enabled);
            }
            default:
                return GlobalChatPreviewKt.GlobalChatPreviewRevealEffect$lambda$16$lambda$15(this.owner,
                        (DisposableEffectScope) o);
        }
    }
}

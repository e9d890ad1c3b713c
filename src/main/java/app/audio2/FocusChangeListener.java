/*
 * Connects Android audio focus callbacks to an AudioFocusManager by passing each focus change
 * code, unchanged, to its onFocusChange method.
 */
package app.audio2;

import android.media.AudioManager;

public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusManager manager;

    public FocusChangeListener(AudioFocusManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        this.manager.onFocusChange(focusChange);
    }
}

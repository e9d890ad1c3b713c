package app.audio2;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

import app.compat.AudioFocusRequestFactory;
import lacp.LogUtils;

/**
 * Reference-counts audio focus across callers. Focus is requested on the first acquire and
 * abandoned when the last release brings the count to zero, so every acquire needs exactly one
 * release.
 */
public final class AudioFocusCoordinator {
    public static final AudioFocusCoordinator INSTANCE = new AudioFocusCoordinator();
    public static final int $stable = 8;
    private static final String TAG = "AudioFocusCoordinator";
    private static final AtomicInteger refCount = new AtomicInteger(0);
    private static final AudioFocusManager audioFocusManager = new AudioFocusManager();

    public static final void acquire() {
        int count = refCount.incrementAndGet();
        LogUtils.debug(TAG, "acquire: refCount=" + count);
        // Only the 0 to 1 transition requests focus; nested acquires just raise the count.
        if (count == 1) {
            LogUtils.debug(TAG, "acquire: requesting focus");
            audioFocusManager.requestFocus();
        }
    }

    public static final void release() {
        AtomicInteger atomicInteger = refCount;
        // An unbalanced release is logged and ignored, so the count never goes below zero.
        if (atomicInteger.get() <= 0) {
            LogUtils.error(TAG, "release: refCount already 0, skip");
            return;
        }
        int count = atomicInteger.decrementAndGet();
        LogUtils.debug(TAG, "release: refCount=" + count);
        if (count == 0) {
            LogUtils.debug(TAG, "release: abandoning focus");
            AudioFocusManager manager = audioFocusManager;
            // The count can reach zero without focus held; then nothing is abandoned.
            if (!manager.hasFocus) {
                LogUtils.debug("AudioFocusManager", "No focus to abandon");
                return;
            }
            AudioManager audioManager = (AudioManager) manager.audioManager.getValue();
            if (audioManager != null) {
                // API 26 and later abandon through the stored AudioFocusRequest, and older
                // releases use the listener-based call.
                if (Build.VERSION.SDK_INT >= 26) {
                    AudioFocusRequest focusRequest = manager.focusRequest;
                    if (focusRequest != null) {
                        AudioFocusRequestFactory.abandonAudioFocusRequest(audioManager, focusRequest);
                    }
                } else {
                    audioManager.abandonAudioFocus(manager.focusChangeListener);
                }
                // If the AudioManager is unavailable, this is skipped and hasFocus stays true.
                manager.hasFocus = false;
                LogUtils.debug("AudioFocusManager", "Audio focus abandoned");
            }
        }
    }

    /**
     * True while any acquire is outstanding, whether or not focus was actually granted.
     */
    public static final boolean isHeld() {
        return refCount.get() > 0;
    }
}

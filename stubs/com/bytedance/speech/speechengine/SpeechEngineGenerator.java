/*
 * Stand-in for ByteDance's speech engine factory, written for this project from its callers (not
 * the vendor's code). See SpeechEngine: the native engine is not available here.
 */
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public final class SpeechEngineGenerator {

    private SpeechEngineGenerator() {
    }

    /** A new engine each call. */
    public static SpeechEngine getInstance() {
        return new SpeechEngine();
    }

    /** The native environment cannot be prepared here, so this always reports failure. */
    public static boolean PrepareEnvironment(Context context, Application application) {
        return false;
    }
}

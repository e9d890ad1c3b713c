/*
 * Stand-in for ByteDance's speech recognition engine, written for this project from its callers
 * (not the vendor's code). The engine is native and cannot run here: options are kept, initEngine
 * fails with ERR_ENGINE_NOT_AVAILABLE, and a start directive answers the listener with an error
 * message (type MESSAGE_TYPE_ERROR, JSON text), so the caller stops waiting for speech.
 */
package com.bytedance.speech.speechengine;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechEngine {

    public static final int ERR_NO_ERROR = 0;
    public static final int ERR_ENGINE_NOT_AVAILABLE = -1;
    public static final int ERR_ENGINE_NOT_CREATED = -2;

    public static final int DIRECTIVE_START_ENGINE = 1000;
    public static final int MESSAGE_TYPE_ERROR = 1003;

    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    private final Map<String, Object> options = new HashMap<>();
    private boolean created;
    private Context context;
    private SpeechListener listener;

    SpeechEngine() {
    }

    /** Returns a handle for the new engine; 0 means none. */
    public synchronized long createEngine() {
        created = true;
        return System.identityHashCode(this);
    }

    public synchronized void setOptionString(String key, String value) {
        options.put(key, value);
    }

    public synchronized void setOptionInt(String key, int value) {
        options.put(key, value);
    }

    public synchronized void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized int initEngine() {
        if (!created || context == null) {
            return ERR_ENGINE_NOT_CREATED;
        }
        return ERR_ENGINE_NOT_AVAILABLE;
    }

    public synchronized void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public int sendDirective(int directive, String data) {
        SpeechListener target;
        synchronized (this) {
            if (!created) {
                return ERR_ENGINE_NOT_CREATED;
            }
            target = listener;
        }
        if (directive == DIRECTIVE_START_ENGINE && target != null) {
            byte[] message = errorMessage(options.get("engine_name")).getBytes(StandardCharsets.UTF_8);
            target.onSpeechMessage(MESSAGE_TYPE_ERROR, message, message.length);
        }
        return ERR_ENGINE_NOT_AVAILABLE;
    }

    public synchronized void destroyEngine() {
        created = false;
        listener = null;
        options.clear();
    }

    private static String errorMessage(Object engineName) {
        JSONObject json = new JSONObject();
        try {
            json.put("err_code", ERR_ENGINE_NOT_AVAILABLE);
            json.put("err_msg", "speech engine " + engineName + " not available");
        } catch (JSONException ignored) {
            // Only an int and a string are put.
        }
        return json.toString();
    }
}

/*
 * Holds the constants for a speech recognition bridge and builds the JavaScript that delivers a
 * JSON payload to a web page as a window event.
 */
package app.fenbelix;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class SpeechRecognitionScripts {
    private static final long INTERACTIVE_STORY_ASR_START_TIMEOUT_MS = 8_000L;
    private static final long INTERACTIVE_STORY_ASR_STOP_TIMEOUT_MS = 12_000L;
    private static final String INTERACTIVE_STORY_SPEECH_RECOGNITION_SCHEMA =
        "h5_game.speech_recognition_event.v1";
    private static final String INTERACTIVE_STORY_SPEECH_RECOGNITION_EVENT =
        "nativegamespeechrecognitionchange";
    public static final String INTERACTIVE_STORY_SPEECH_RECOGNITION_METHOD =
        "gameSpeechRecognitionControl";

    /**
     * Inlines payload.toString() as a JavaScript object literal and wraps it in an immediately run
     * function so its vars stay local. It then dispatches a CustomEvent named by the event
     * constant, with the payload as detail. Where CustomEvent is not a constructor, it falls back
     * to document.createEvent plus initCustomEvent, with bubbles and cancelable both false.
     * trimIndent strips the shared leading spaces and the blank first and last lines, so the
     * result begins with "(function() {".
     */
    static final String buildSpeechRecognitionEventScript(JSONObject payload) {
        return StringsKt.trimIndent(
            "\n        (function() {\n" +
                "            var detail = " +
                payload +
                ";\n" +
                "            var event = typeof CustomEvent === \"function\"\n" +
                "                ? new CustomEvent(\"" +
                INTERACTIVE_STORY_SPEECH_RECOGNITION_EVENT +
                "\", { detail: detail })\n" +
                "                : (function() {\n"
                +
                "                    var fallbackEvent = document.createEvent(\"CustomEvent\");\n" +
                "                    fallbackEvent.initCustomEvent(\"" +
                INTERACTIVE_STORY_SPEECH_RECOGNITION_EVENT +
                "\", false, false, detail);\n"
                +
                "                    return fallbackEvent;\n" +
                "                })();\n" +
                "            window.dispatchEvent(event);\n" +
                "        })();\n    "
        );
    }
}

/*
 * Holds, in a companion, the shared names that page and host agree on: JavaScript bridge objects,
 * method names and versioned schema strings, along with size limits and millisecond delays. It
 * also holds two helpers for reading and writing page messages. firstNotBlank reads a value from a
 * JSON object under the first of several candidate keys that holds real text. toJsString turns
 * host text into a literal that can be spliced into script source.
 */
package app.fenbelix

import org.json.JSONObject

abstract class FenbeLixBridge {
    companion object {
        private const val ANDROID_INTERACTIVE_STORY_INTERNAL_BRIDGE = "AndroidDNH5GameInternal"
        private const val ANDROID_INTERACTIVE_STORY_LIFECYCLE_ACK_BRIDGE = "AndroidH5LifecycleAck"
        private const val INTERACTIVE_STORY_AUDIO_INTENT_METHOD = "gameAudioIntentChange"
        private const val INTERACTIVE_STORY_AUDIO_INTENT_SCHEMA = "h5_game.audio_intent.v1"
        private const val INTERACTIVE_STORY_AUDIO_SESSION_CHANGE_SCHEMA = "h5_game.audio_session_change.v1"
        private const val INTERACTIVE_STORY_CLEAR_SCREEN_CHANGE_EVENT = "nativegameclearscreenchange"
        private const val INTERACTIVE_STORY_CLEAR_SCREEN_INTENT_METHOD = "gameClearScreenIntentChange"
        private const val INTERACTIVE_STORY_CLEAR_SCREEN_INTENT_SCHEMA = "h5_game.clear_screen_intent.v1"
        private const val INTERACTIVE_STORY_CLEAR_SCREEN_STATE_SCHEMA = "h5_game.clear_screen_state.v1"
        private const val INTERACTIVE_STORY_DEBUG_LOG_MAX_LENGTH = 2000
        private const val INTERACTIVE_STORY_DEBUG_LOG_METHOD = "gameDebugLog"
        private const val INTERACTIVE_STORY_DIAGNOSTIC_EVENT_METHOD = "gameDiagnosticEvent"
        private const val INTERACTIVE_STORY_DIAGNOSTIC_MESSAGE_MAX_LENGTH = 1024
        private const val INTERACTIVE_STORY_DIAGNOSTIC_PROBE_FAULT_METHOD = "gameDiagnosticProbeFault"
        private const val INTERACTIVE_STORY_DIAGNOSTIC_STACK_MAX_LENGTH = 4096
        private const val INTERACTIVE_STORY_DOCUMENT_START_ORIGIN_RULE = "*"
        private const val INTERACTIVE_STORY_FEED_SWIPE_HINT_EVENT = "nativegamefeedswipehintchange"
        private const val INTERACTIVE_STORY_FEED_SWIPE_HINT_METHOD = "gameFeedSwipeHintTrigger"
        private const val INTERACTIVE_STORY_FEED_SWIPE_HINT_RESULT_SCHEMA = "h5_game.feed_swipe_hint_result.v1"
        private const val INTERACTIVE_STORY_LIFECYCLE_ACK_TIMEOUT_MS = 700L
        private const val INTERACTIVE_STORY_PLAYBACK_TRACKING_METHOD = "gamePlaybackTrackUpdate"
        private const val INTERACTIVE_STORY_PLAYBACK_TRACKING_SCHEMA = "h5_game.playback_tracking.v1"
        private const val INTERACTIVE_STORY_RESUME_DELAY_MS = 450L
        private const val INTERACTIVE_STORY_RUNTIME_ERROR_METHOD = "gameRuntimeError"
        private const val INTERACTIVE_STORY_RUNTIME_EVENT_METHOD = "gameRuntimeEvent"
        private const val INTERACTIVE_STORY_SCENE_ENTER_METHOD = "gameSceneEnter"
        private const val INTERACTIVE_STORY_START_INTENT_METHOD = "fenbeLixStartIntent"

        /**
         * Keys are tried in the given order and each value is trimmed first; a missing key yields
         * an empty string and is skipped. Example: for {"a":"  ","b":" x "} with names a, b the
         * result is "x"; if no key holds text, the result is null.
         */
        internal fun JSONObject.firstNotBlank(vararg names: String): String? {
            names.forEach { name ->
                val value = optString(name).trim()
                if (value.isNotBlank()) {
                    // Non-local return: this leaves firstNotBlank itself, not just the forEach
                    // lambda, so later keys are never read.
                    return value
                }
            }
            return null
        }

        /**
         * quote adds surrounding double quotes and escapes quotes, backslashes and control
         * characters, so the result is a valid JavaScript string literal.
         */
        internal fun toJsString(value: String): String = JSONObject.quote(value)
    }
}

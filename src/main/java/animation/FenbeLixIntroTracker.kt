/*
 * Builds and sends one intro-page analytics event per call to track. Fixed keys are filled first,
 * then values that depend on the mode and the action, then the context values through
 * TrackParams.putOptional; the finished map is handed to the builder and only then sent.
 */
package animation

import analytics.AppLogEventBuilder

object FenbeLixIntroTracker {
    private const val EVENT = "interaction_story_intro_page"

    fun track(mode: IntroMode, action: AnalyticsEvent, context: FenbeLixIntroTrackingContext) {
        val builder = AppLogEventBuilder.EventBuilderFactory.create(EVENT)
        val params = mutableMapOf<String, String?>()
        params["action"] = action.eventName
        // The exhaustive when gives each IntroMode its own scene string, so adding a mode will not
        // compile until it is mapped here.
        params["intro_scene"] = when (mode) {
            IntroMode.CREATOR_APPLY -> "creator_apply"
            IntroMode.CREATOR_START -> "creator_start"
            IntroMode.CONSUMER_EXPERIENCE -> "consumer_experience"
        }
        params["current_page"] = "interaction_story_intro"
        TrackParams.putOptional("source_page", context.sourcePage, params)
        // click_name exists only for CLICK; for example, CLICK in CREATOR_START adds
        // start_creation, and any other action omits the key.
        if (action == AnalyticsEvent.CLICK) {
            params["click_name"] = when (mode) {
                IntroMode.CREATOR_APPLY -> "apply_creation"
                IntroMode.CREATOR_START -> "start_creation"
                IntroMode.CONSUMER_EXPERIENCE -> "start_experience"
            }
        }
        when (mode) {
            IntroMode.CREATOR_APPLY -> params["permission_status"] =
                "no_permission"

            IntroMode.CREATOR_START -> params["permission_status"] =
                "has_permission"

            // CONSUMER_EXPERIENCE leaves permission_status out of the map entirely.
            IntroMode.CONSUMER_EXPERIENCE -> Unit
        }
        TrackParams.putOptional("group_id", context.groupId, params)
        TrackParams.putOptional("author_id", context.authorId, params)
        TrackParams.putOptional("req_id", context.reqId, params)
        TrackParams.putOptional("group_type", context.groupType, params)
        TrackParams.putOptional("play_id", context.playId, params)
        // send must come after putAll, or the event goes out without these params.
        builder.putAll(params)
        builder.send()
    }
}

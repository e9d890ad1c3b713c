/*
 * Reports the story visibility panel show event once per run call, filling group parameters from
 * the target when one is given and otherwise sending only the group id string.
 */
package app.share.visibility

import analytics.AppLogEventBuilder
import app.model2.FeedInteractionTarget
import app.obtato.StoryEventReporter

class VisibilityPanelShowJob(
    val target: FeedInteractionTarget?,
    val groupId: String?,
) {

    fun run() {
        // When target is set, groupId is not sent at all, even if it is non-null.
        if (target != null) {
            AppLogEventBuilder.EventBuilderFactory.create(EVENT_VISIBILITY_PANEL_SHOW).apply {

                StoryEventReporter.putGroupParams(this, target)
            }.report()
        } else {
            AppLogEventBuilder.EventBuilderFactory.create(EVENT_VISIBILITY_PANEL_SHOW).apply {
                putString("group_id", groupId)
            }.report()
        }
    }

    companion object {
        private const val EVENT_VISIBILITY_PANEL_SHOW = "story_visibility_panel_show"
    }
}

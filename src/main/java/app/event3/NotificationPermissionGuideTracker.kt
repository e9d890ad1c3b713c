/*
 * Sends notification-permission guide analytics through AppLogEventBuilder, with one show event
 * and one click event shared by the banner and popup forms. Banner events always report the
 * notification_center page. Popup events derive the page from the scenario and add a guide name.
 * Click events also record whether the user chose open or close.
 */
package app.event3

import analytics.AppLogEventBuilder

object NotificationPermissionGuideTracker {
    private const val EVENT_SHOW = "notification_permission_guide_show"
    private const val EVENT_CLICK = "notification_permission_guide_click"

    private const val GUIDE_TYPE_BANNER = "banner"
    private const val GUIDE_TYPE_POPUP = "popup"

    private const val CLICK_OPEN = "open"
    private const val CLICK_CLOSE = "close"

    fun trackBannerShown() {
        AppLogEventBuilder.create(EVENT_SHOW).apply {
            putString("current_page", "notification_center")
            putString("guide_type", GUIDE_TYPE_BANNER)
            // send runs last inside apply, so every field set above goes out with the event.
            send()
        }
    }

    fun trackBannerClick(isOpen: Boolean) {
        AppLogEventBuilder.create(EVENT_CLICK).apply {
            putString("current_page", "notification_center")
            putString("guide_type", GUIDE_TYPE_BANNER)
            putString("click_name", if (isOpen) CLICK_OPEN else CLICK_CLOSE)
            send()
        }
    }

    /**
     * Differs from the banner version only in the page lookup and the added guide_name.
     */
    fun trackPopupShow(scenario: TrackingEvent, guideName: String) {
        AppLogEventBuilder.create(EVENT_SHOW).apply {
            putString("current_page", scenarioToPage(scenario))
            putString("guide_type", GUIDE_TYPE_POPUP)
            putString("guide_name", guideName)
            send()
        }
    }

    fun trackPopupClick(scenario: TrackingEvent, guideName: String, isOpen: Boolean) {
        AppLogEventBuilder.create(EVENT_CLICK).apply {
            putString("current_page", scenarioToPage(scenario))
            putString("guide_type", GUIDE_TYPE_POPUP)
            putString("guide_name", guideName)
            putString("click_name", if (isOpen) CLICK_OPEN else CLICK_CLOSE)
            send()
        }
    }

    // Maps the guide scenario to the page reported with the event.
    private fun scenarioToPage(scenario: TrackingEvent): String = when (scenario) {
        // The when has no else branch, so each new TrackingEvent value needs a branch here before
        // it compiles; QUEUE, for example, reports creator_edit.
        TrackingEvent.BACKGROUND_GENERATE, TrackingEvent.PUBLISH_FEED, TrackingEvent.ONBOARDING -> "feed"
        TrackingEvent.QUEUE, TrackingEvent.AGENT_FIRST_MESSAGE -> "creator_edit"
        TrackingEvent.PROFILE_SELF -> "mine"
    }
}

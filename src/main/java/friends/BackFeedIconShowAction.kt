/*
 * Reports a back_feed_icon_show analytics event tagged with the friends page.
 */
package friends

import analytics.AppLogEventBuilder

class BackFeedIconShowAction {
    fun run() {
        AppLogEventBuilder.EventBuilderFactory.create("back_feed_icon_show")
            .putString("current_page", "friends")
            .report()
    }
}

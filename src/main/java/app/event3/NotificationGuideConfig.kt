/*
 * Pairs a title and a description string resource for a guide.
 */
package app.event3

import androidx.annotation.StringRes

data class NotificationGuideConfig(
    @param:StringRes val titleRes: Int,
    @param:StringRes val descriptionRes: Int
)

/*
 * Immutable pair of title and description references, compared by value as a data class.
 */
package com.callelor.moment.home.notification

internal data class NotificationGuideConfig(
    val titleRes: Int,
    val descriptionRes: Int
)

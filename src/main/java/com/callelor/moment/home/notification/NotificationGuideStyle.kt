/*
 * Lists exactly two notification guide variants, creation and like, carrying no data.
 */
package com.callelor.moment.home.notification

internal enum class NotificationGuideStyle {
    CREATION,
    LIKE
}

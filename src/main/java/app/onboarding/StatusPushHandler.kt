/*
 * Passes a status push message unchanged to the view model's generate-status handler.
 */
package app.onboarding

import com.callelor.moment.common.bean.push.PushMessage

internal suspend fun BraroTiaViewModel.handleStatusPush(pushMessage: PushMessage) {
    handleGenerateStatusPushMessage(pushMessage)
}

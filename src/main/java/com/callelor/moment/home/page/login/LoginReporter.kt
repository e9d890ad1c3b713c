/*
 * Sends login analytics events, each tagged with the login method's report name, the login id and
 * the entrance.
 */
package com.callelor.moment.home.page.login

import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.login.LoginType

object LoginReporter {
    fun reportLoginClick(loginType: LoginType, loginId: String, loginEntrance: String, clickName: String) {
        // Click and view events both name registered_phone_relogin_confirm as the current page,
        // whatever login type is passed. Only the event name and click_name set them apart.
        AppLogEventBuilder.createEvent("page_click", "current_page", "registered_phone_relogin_confirm").apply {
            putString("login_method", loginType.reportName)
            putString("login_id", loginId)
            putString("login_entrance", loginEntrance)
            putString("click_name", clickName)
            report()
        }
    }

    fun reportLoginView(loginType: LoginType, loginId: String, loginEntrance: String) {
        AppLogEventBuilder.createEvent("page_view", "current_page", "registered_phone_relogin_confirm").apply {
            putString("login_method", loginType.reportName)
            putString("login_id", loginId)
            putString("login_entrance", loginEntrance)
            report()
        }
    }

    /**
     * This event is built from its name alone and carries the result as a number, not as a string.
     */
    fun reportLoginResult(loginType: LoginType, loginId: String, loginEntrance: String, result: Int) {
        AppLogEventBuilder.create("login_result").apply {
            putString("login_method", loginType.reportName)
            putString("login_id", loginId)
            putString("login_entrance", loginEntrance)
            putNumber("login_result", result)
            report()
        }
    }
}

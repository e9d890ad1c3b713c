/*
 * Login methods, each with a numeric request code and a report name; both phone methods report as
 * phone.
 */
package com.callelor.moment.common.bean.login

enum class LoginType(val value: Int, val reportName: String) {
    PHONE(1, "phone"),
    WX(2, "wechat"),
    APPLE(3, "apple"),
    PHONE_ONE_CLICK(4, "phone"),
    GUEST(99, "guest")
}

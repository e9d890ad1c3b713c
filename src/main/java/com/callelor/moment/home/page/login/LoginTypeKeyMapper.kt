/*
 * Gives each login type one lazy-list key, so a list may hold each type only once.
 */
package com.callelor.moment.home.page.login

import app.login.LoginTypeItem

object LoginTypeKeyMapper : (LoginTypeItem) -> Any {
    override fun invoke(it: LoginTypeItem): Any = "login_type_${it.loginType}"
}

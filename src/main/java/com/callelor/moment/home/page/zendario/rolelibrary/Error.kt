/*
 * Makes Error a shorter name for the nested PageState.Error type.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

typealias Error = PageState.Error

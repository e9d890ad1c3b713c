/*
 * Carries the optional login entrance value used for tracking; null when absent.
 */
package com.callelor.moment.home.page.login

data class LoginTrackParam(
    val loginEntrance: String? = null
)

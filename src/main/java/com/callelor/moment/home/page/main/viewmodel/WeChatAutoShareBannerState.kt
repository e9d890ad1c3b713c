/*
 * Holds cover, project, creator and group values and an optional share callback, each defaulted so
 * a bare instance builds.
 */
package com.callelor.moment.home.page.main.viewmodel

import androidx.annotation.Keep

@Keep
data class WeChatAutoShareBannerState(
    val coverUrl: String? = null,
    val projectId: String = "",
    val creatorId: String = "",
    val groupType: String = "0",
    val onShareToWeChat: (() -> Unit)? = null,
)

/*
 * Carries a refresh flag as a draft action; it defaults to not refreshing.
 */
package com.callelor.moment.home.page.draft

internal data class ContentState(
    val refreshing: Boolean = false,
) : DraftAction

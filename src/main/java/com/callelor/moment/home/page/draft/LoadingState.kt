/*
 * A DraftState for loading; toString prints its manual flag.
 */
package com.callelor.moment.home.page.draft

data class LoadingState(val manual: Boolean) : DraftState {
    override fun toString(): String = "Loading(manual=$manual)"
}

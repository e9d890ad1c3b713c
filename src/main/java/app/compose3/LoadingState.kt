/*
 * Immutable snapshot of the loading dialog; the defaults mean hidden, with the standard loading
 * text.
 */
package app.compose3

import com.callelor.moment.common.StringResIds

data class LoadingState(
    val isLoading: Boolean = false,
    val messageResId: Int = StringResIds.common_loading,
    val customMessage: String? = null,
    val showCloseIcon: Boolean = false
)

/*
 * Index 0 turns on the enter animation; any other index clears the album cover URL.
 */
package app.callerix

import kotlinx.coroutines.flow.update

internal fun applyFlagUpdate(viewModel: CalleRixViewModel, index: Int) {
    when (index) {
        0 -> viewModel._uiState.update { it.copy(pageEnterAnim = true) }
        else -> viewModel._uiState.update { it.copy(albumImageUrl = null) }
    }
}

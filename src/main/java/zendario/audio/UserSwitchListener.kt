/*
 * Resets one of four kinds of view model, chosen by an integer type, when an account result
 * arrives or onDismiss is called. On a result, types 0 and 1 act only when the new user id differs
 * from a stored value. Type 2 always resets and refreshes. Any other type resets search for the
 * given id.
 */
package zendario.audio

import androidx.lifecycle.ViewModel
import app.account.ResultListener
import app.dubbing4.DubbingVoiceViewModel
import zendario.uplift.QuateVikSharedViewModel
import app.feed.SearchViewModel

// designatorType selects which kind of view model this listener resets on account changes.
class UserSwitchListener(val viewModel: ViewModel, private val designatorType: Int) : ResultListener {
    override fun onResult(userId: String, isGuest: Boolean) {
        when (designatorType) {
            0 -> {
                // Each cast must match designatorType, because a mismatched view model throws
                // ClassCastException.
                if (userId != (viewModel as AudioSettingsViewModel).sessionId)
                    viewModel.invalidateAccount()
            }
            1 -> {
                if (userId != (viewModel as DubbingVoiceViewModel).accessToken)
                    viewModel.disabled = true
            }
            2 -> (viewModel as QuateVikSharedViewModel).apply {
                resetUserState()
                refreshArtStyles()
            }
            else -> (viewModel as SearchViewModel).resetAccountSearch(userId)
        }
    }

    /**
     * Every type resets unconditionally here. Type 2 does not refresh art styles, and search is
     * reset with an empty id.
     */
    override fun onDismiss() {
        when (designatorType) {
            0 -> (viewModel as AudioSettingsViewModel).invalidateAccount()
            1 -> (viewModel as DubbingVoiceViewModel).disabled = true
            2 -> (viewModel as QuateVikSharedViewModel).resetUserState()
            else -> (viewModel as SearchViewModel).resetAccountSearch("")
        }
    }

}

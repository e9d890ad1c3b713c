package orfo

import androidx.compose.runtime.MutableState
import app.account.ResultListener

class MeScreenActions(val state: MutableState<Boolean>) : ResultListener {
    override fun onDismiss() {
        state.value = false
    }

    /**
     * The flag ends up as the inverse of isGuest; dismissing always clears it.
     */
    override fun onResult(userId: String, isGuest: Boolean) {
        state.value = !isGuest
    }
}

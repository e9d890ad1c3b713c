/*
 * Mirrors an account result into a Compose state: a result stores the user id, a dismissal clears
 * it to empty.
 */
package app.dubbing4

import androidx.compose.runtime.MutableState
import app.account.ResultListener

class UserIdCallback(private val userIdState: MutableState<String>) : ResultListener {
    override fun onResult(userId: String, isGuest: Boolean) {
        userIdState.value = userId
    }

    override fun onDismiss() {
        userIdState.value = ""
    }
}

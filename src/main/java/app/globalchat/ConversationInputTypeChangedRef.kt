/*
 * Adapts handleConversationInputTypeChanged to a one-argument function that takes the new
 * InputType. pendingToggleOpen is a plain Boolean copied at construction. The callee reads
 * pendingToggleType and scrollRemoteInputType through their state holders when it is called.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callelor.moment.home.page.zendario.data.InputType

class ConversationInputTypeChangedRef(
	private val pendingToggleOpen: Boolean,
	private val vm: GlobalZenroBexViewModel,
	private val pendingToggleType: State<InputType?>,
	private val scrollRemoteInputType: MutableState<InputType>,
) : (InputType) -> Unit {
	override fun invoke(
		p1: InputType
	) {
		handleConversationInputTypeChanged(
			vm = vm,
			pendingToggleOpen = pendingToggleOpen,
			pendingToggleType = pendingToggleType,
			scrollRemoteInputType = scrollRemoteInputType,
			newType = p1
		)
	}
}

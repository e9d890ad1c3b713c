/*
 * Adapts sendChatInputText to a three-argument function type, so it can be handed around as a send
 * callback. The view model, the state holders and copywriterActive are fixed at construction, and
 * each call supplies only the text and two flags. The callee's Boolean result is returned
 * unchanged. copywriterActive is a plain Boolean, so it keeps its construction-time value, while
 * the callee reads the state holders' values at call time.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class ChatInputSendRef(
	private val vm: GlobalZenroBexViewModel,
	private val textParams: State<GlobalZenroBexTextParams?>,
	private val isLoading: MutableState<Boolean>,
	private val isLoadingMessage: MutableState<Boolean>,
	private val isPendingMessage: MutableState<Boolean>,
	private val isImeVisible: MutableState<Boolean>,
	private val copywriterActive: Boolean,
	private val collapseHeader: MutableState<Boolean>,
	private val serializedQuateVikPanel: MutableState<SerializableQuateVikForPanel?>,
	private val creatorParams: MutableState<GlobalZenroBexPageParams?>,
	private val cancelAsr: MutableState<(() -> Unit)?>,
	private val resetAsr: MutableState<(() -> Unit)?>,
) : (String, Boolean, Boolean) -> Boolean {
	/**
	 * p2 becomes includeSlogan and p3 becomes hideCopywriterOnSend. Both are Booleans, so swapping
	 * them still compiles.
	 */
	override fun invoke(
		p1: String,
		p2: Boolean,
		p3: Boolean
	): Boolean {
		return sendChatInputText(
			vm = vm,
			textParams = textParams,
			isLoading = isLoading,
			isLoadingMessage = isLoadingMessage,
			isPendingMessage = isPendingMessage,
			isImeVisible = isImeVisible,
			isCopywriterActive = copywriterActive,
			collapseHeader = collapseHeader,
			serializedQuateVikPanel = serializedQuateVikPanel,
			creatorParams = creatorParams,
			cancelAsr = cancelAsr,
			resetAsr = resetAsr,
			text = p1,
			includeSlogan = p2,
			hideCopywriterOnSend = p3
		)
	}
}

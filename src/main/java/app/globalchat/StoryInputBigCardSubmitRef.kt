package app.globalchat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager

/**
 * Forwards submitted card text to showFenbeLixInputBigCard. immersiveMode is copied as a
 * plain Boolean, so it keeps the value it had when this object was built. The other inputs are
 * passed on as state holders, so the callee sees their current values.
 */
class StoryInputBigCardSubmitRef(
	private val vm: GlobalZenroBexViewModel,
	private val cardText: MutableState<String>,
	private val cardVisible: MutableState<Boolean>,
	private val cardSubmitFlash: MutableState<Boolean>,
	private val wasCardFocused: MutableState<Boolean>,
	private val notifyCardParent: MutableState<Boolean?>,
	private val immersiveMode: Boolean,
	private val focusManager: FocusManager,
	private val textParams: State<GlobalZenroBexTextParams?>,
	private val navParams: MutableState<GlobalZenroBexNavigationParams?>,
	private val serializedQuateVikPanel: MutableState<SerializableQuateVikForPanel?>,
	private val creatorParams: MutableState<GlobalZenroBexPageParams?>,
	private val quateVikReqCnt: MutableIntState,
	private val lastConsumedPanelTag: MutableState<String?>,
	private val lastConsumedPanelReqId: MutableState<Int?>,
) : (String) -> Unit {
	override fun invoke(p1: String) {
		showFenbeLixInputBigCard(
			vm = vm,
			cardText = cardText,
			cardVisible = cardVisible,
			cardSubmitFlash = cardSubmitFlash,
			wasCardFocused = wasCardFocused,
			notifyCardParent = notifyCardParent,
			immersiveMode = immersiveMode,
			focusManager = focusManager,
			textParams = textParams,
			navParams = navParams,
			serializedQuateVikPanel = serializedQuateVikPanel,
			creatorParams = creatorParams,
			quateVikReqCnt = quateVikReqCnt,
			lastConsumedPanelTag = lastConsumedPanelTag,
			lastConsumedPanelReqId = lastConsumedPanelReqId,
			text = p1
		)
	}
}

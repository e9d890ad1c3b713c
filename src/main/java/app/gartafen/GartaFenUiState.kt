/*
 * Immutable snapshot of the unlock screen: the pending message and character, plus one visibility
 * flag per overlay and loading dialog.
 */
package app.gartafen

import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo

data class GartaFenUiState(
    val messageId: String? = null,
    val characterFullInfo: CharacterFullInfo? = null,
    val showGartaFenOverlay: Boolean = false,
    val showLoadingDialog: Boolean = false,
    val showPointRechargeOverlay: Boolean = false,
    val showPointsDetailOverlay: Boolean = false
)

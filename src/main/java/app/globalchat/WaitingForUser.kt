/*
 * RoundEvent listing AdviceItem entries; the list is non-null but may be empty.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.AdviceItem

data class WaitingForUser(
    val adviceItems: List<AdviceItem>,
) : RoundEvent

/*
 * RoundEvent variant wrapping a DubbingInfo, which may be null when no dubbing data accompanies
 * it.
 */
package app.globalchat

import com.callelor.moment.common.bean.dubbing.DubbingInfo

internal data class Dubbing(val dubbingInfo: DubbingInfo?) : RoundEvent

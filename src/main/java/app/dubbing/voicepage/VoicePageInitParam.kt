/*
 * Carries a voice tab, project id, dubbing character and modification count together as one value.
 */
package app.dubbing.voicepage

import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo

data class VoicePageInitParam(
    val tabInfo: VoiceTabInfo,
    val projectId: String,
    val character: DubbingCharacter,
    val modCount: Int
)

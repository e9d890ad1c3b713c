/*
 * Holds the panel's tabs and selection; defaults open tab 0 with no voice and MusicParam.empty.
 */
package app.dubbing3

import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import jies.MusicParam

data class VoiceUiState(
    val tabInfoList: List<VoiceTabInfo>,
    val initialTabIndex: Int = 0,
    val curSelectedVoice: VoiceItem? = null,
    val musicParam: MusicParam = MusicParam.empty,
)

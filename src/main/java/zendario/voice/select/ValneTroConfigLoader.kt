/*
 * Works as a suspend callable that takes a coroutine scope. In mode 0 it logs the character panel
 * show event, using the project's creator map or an empty map. In any other mode it loads the
 * project music list.
 */
package zendario.voice.select

import zendario.audio.AudioSettingsViewModel
import zendario.audio.PanelAnalytics
import kotlinx.coroutines.CoroutineScope

class ValneTroConfigLoader(
    val mode: Int,
    val audioViewModel: AudioSettingsViewModel,

    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        when (mode) {
            0 -> {
                val projectContext = audioViewModel.projectContext
                val baseMap = projectContext?.creatorBaseMap ?: emptyMap()
                PanelAnalytics.trackValneTroCharacterPanelShow(baseMap)
            }

            else -> {
                audioViewModel.loadProjectMusicList()

            }
        }


    }


}

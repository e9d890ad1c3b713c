/*
 * Reacts to shared player states for the track currently held in the view model's UI state. A
 * failed load shows a short toast, preparation reports a music_play analytics event, and other
 * states are ignored.
 */
package app.music2

import analytics.AppLogEventBuilder
import analytics.ReportUtils
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.flow.FlowCollector
import jies.MusicParam
import jies.PlayerState

class MusicEventCollector(private val viewModel: MusicViewModel) : FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        val param = value.param
        // States for any other param are dropped, so events from a different track never toast or
        // report.
        if (viewModel.uiStateFlow.value.musicParam != param) return
        when (value) {
            is PlayerState.Error -> {
                // An error for a null or empty param produces no toast.
                if (listOf(null, MusicParam.empty).contains(param)) return
                val message = StringResources.getString(R.string.home_ai_music_load_failed)
                ToastUtils2.shortToast(message)
            }
            is PlayerState.Preparing -> {
                // Without a selected music item nothing is reported.
                val musicInfo = viewModel.uiStateFlow.value.selectedMusic ?: return
                val event = AppLogEventBuilder.create("music_play")
                val musicId = musicInfo.musicId
                event.putString("music_id", musicId)
                val isPending = viewModel.isSelectionPending
                // music_play_source carries the pending-selection flag as converted by
                // ReportUtils.toReportString.
                val isPendingString = ReportUtils.toReportString(isPending)
                event.putString("music_play_source", isPendingString)
                // Extras from the downloader callback are merged in only when the callback is set
                // and returns a map.
                val downloaderExtras = viewModel.downloader?.invoke() as Map<String, String>?
                if (downloaderExtras != null) event.putAll(downloaderExtras)
                val musicSource = musicInfo.musicSource
                if (musicSource != null) event.putString("music_source", musicSource)
                event.report()
            }
            else -> {
            }
        }
    }
}

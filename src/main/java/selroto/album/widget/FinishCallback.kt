/*
 * A function object whose untyped fields are cast at call time according to kind. Callers must
 * pass values of the types the matching branch expects, or a cast throws ClassCastException. Both
 * branches return Unit.
 */
package selroto.album.widget

import androidx.compose.runtime.MutableState
import analytics.PageRecorder
import app.comment.ui.QuateVikSelectThunk
import app.media.MediaKind
import com.callelor.moment.common.bean.zendario.QuateVikItem
import mjor.FenviBexViewModel

// Kind 0 tracks a recognised text and hands it to the view model; any other kind applies an art style selection.
class FinishCallback(
    val kind: Int,
    val target: Any,
    val params: Any,
    val callback: Any,
    val viewModel: Any,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any = when (kind) {
        0 -> {
            // The value is the recognised text. The media kind in callback serves both the
            // tracking params, tagged with source asr, and the navigation call.
            val s = value as String
            (target as PageRecorder).trackEvent(
                eventName = "creator_text",
                params = creatorTextTrackParams(params as Map<String, String>, callback as MediaKind, "asr"),
            )
            (viewModel as FenviBexViewModel).navigateToCreate(callback as MediaKind, s)
            Unit
        }

        else -> {
            // In this branch params is a boolean state, set to false before target receives a
            // select thunk built from callback, the item held in viewModel and the constant 1.
            val targetStyleId = value as String
            (params as MutableState<Boolean>).value = false
            (target as (Any?) -> Unit).invoke(
                QuateVikSelectThunk(
                    callback as (Any?) -> Unit,
                    viewModel as QuateVikItem,
                    1,
                )
            )
            Unit
        }
    }
}

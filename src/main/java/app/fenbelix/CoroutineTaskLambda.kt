/*
 * Runs one of three fixed jobs inside a coroutine, picked by caseIndex, on six untyped captures
 * that each job casts to the types it needs. Any caseIndex other than 0 or 1 runs the third job,
 * which sets two bitmap states and appends a list. The secondary constructor fills the slots for
 * job 0: onInitialized goes in f4, and the comment view model and its parameter go in f5 and f6. A
 * capture of the wrong type fails its cast when invoke runs, not when the object is built.
 */
package app.fenbelix

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.comment.CommentInitParam
import moment.comment.CommentViewModel
import app.model2.StoryFeedConfig
import feedmodel.StoryPlayItem
import feedmodel.StyleFeedItem
import kotlinx.coroutines.CoroutineScope
import app.player.callback.PlayerCallback
import obtato.StoryPlayerBarrageReporter

class CoroutineTaskLambda(
    val f1: Any?,
    val f2: Any?,
    val f3: Any?,
    val f4: Any?,
    val f5: Any?,
    val f6: Any?,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(
        viewModel: FenbeLixViewModel2,
        playerCallback: PlayerCallback,
        followResultCallback: (Any?) -> Unit,
        commentViewModel: CommentViewModel,
        initParam: CommentInitParam,
        onInitialized: (Any?) -> Unit,
    ) : this(
        viewModel, playerCallback, followResultCallback, onInitialized, commentViewModel, initParam, 0,
    )

    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val viewModel = f1 as FenbeLixViewModel2
                // The player and follow callbacks are set on the view model before the comment
                // view model is initialized.
                viewModel.playerCallback = f2 as PlayerCallback
                viewModel.followResultCallback = f3 as (Any?) -> Unit
                (f5 as CommentViewModel).initialize(
                    f6 as CommentInitParam,
                    f4 as (Any?) -> Unit,
                )
            }
            // f6 is cast with as?, so a null or non-StyleFeedItem capture sends null for both the
            // style id and the style name instead of failing.
            1 -> StoryPlayerBarrageReporter.reportCreationBarShow(
                f1 as StoryPlayItem,
                f2 as String,
                (f3 as StoryFeedConfig).sourcePageName,
                f4 as String,
                f5 as String,
                (f6 as? StyleFeedItem)?.quateVikItem?.style_id,
                (f6 as? StyleFeedItem)?.quateVikItem?.style_show_name,
            )
            else -> {
                (f5 as MutableState<Bitmap?>).value = f1 as Bitmap?
                (f2 as SnapshotStateList<Any?>).addAll(f3 as ArrayList<Any?>)
                (f6 as MutableState<Bitmap?>).value = f4 as Bitmap?
            }
        }
    }
}

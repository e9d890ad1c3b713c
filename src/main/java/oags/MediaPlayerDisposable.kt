/*
 * On disposal, flags the shared AtomicBoolean, cancels the job, takes the player in slot 0 of each
 * array and releases both on an IO coroutine in the application scope.
 */
package oags

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import com.callelor.moment.common.BaseApplication
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MediaPlayerDisposable(
    private val disposed: AtomicBoolean,
    private val job: Job,
    private val firstPlayers: Array<MediaPlayer?>,
    private val secondPlayers: Array<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        disposed.set(true)
        job.cancel()

        val first = firstPlayers[0]
        val second = secondPlayers[0]
        // The slots are nulled before the asynchronous release, so later readers of the arrays see
        // null instead of a player being torn down.
        firstPlayers[0] = null
        secondPlayers[0] = null

        BaseApplication.getInstance().getApplicationScope()
            .launch(Dispatchers.IO) {
                // runCatching contains a failure in one player's teardown, so the second player is
                // still processed.
                first?.runCatching {
                    stop()
                    reset()
                    release()
                }
                second?.runCatching {
                    stop()
                    reset()
                    release()
                }
            }
    }
}

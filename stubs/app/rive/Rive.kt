/*
 * Stand-in for the Rive Compose API, written for this project from its callers (not Rive's code).
 * Rive renders natively, which cannot run here: files are loaded as bytes, view model inputs are
 * kept as values, and Rive(...) takes the space its modifier gives without drawing anything.
 */
package app.rive

import android.content.res.Resources
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.rive.core.CommandQueue
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Outcome of loading something. */
sealed class Result<out T> {
    data object Loading : Result<Nothing>()
    class Success<T>(val value: T) : Result<T>()
    class Error(val throwable: Throwable) : Result<Nothing>()
}

/** Where a Rive file comes from. */
sealed class RiveFileSource {
    data class RawRes(val resId: Int, val resources: Resources) : RiveFileSource()
}

/** A loaded Rive file. */
class RiveFile(val bytes: ByteArray)

/** One artboard of a file, by name (null: the file's default). */
class Artboard(val file: RiveFile, val name: String?)

/** Which view model, and which instance of it, to bind. */
sealed class ViewModelSource {
    data class Named(val name: String) : ViewModelSource() {
        fun defaultInstance(): ViewModelSource = DefaultInstance(this)
    }

    data class DefaultInstance(val viewModel: Named) : ViewModelSource()
}

/** The inputs set on a bound view model, by property name. */
class ViewModelInstance(val file: RiveFile, val source: ViewModelSource) {
    private val values = ConcurrentHashMap<String, Any>()

    fun setBoolean(propertyPath: String, value: Boolean) {
        values[propertyPath] = value
    }

    fun setNumber(propertyPath: String, value: Float) {
        values[propertyPath] = value
    }

    fun setEnum(propertyPath: String, value: String) {
        values[propertyPath] = value
    }
}

/** How the artboard is scaled into its bounds. */
sealed class Fit {
    data object Fill : Fit()
    class Cover : Fit()
}

/** Whether Rive takes pointer input or lets it through. */
enum class RivePointerInputMode {
    PassThrough,
}

/** A worker for this composition, released when it leaves; null (and errorState set) if none. */
@Composable
fun rememberRiveWorkerOrNull(errorState: MutableState<Throwable?>): CommandQueue? {
    val worker = remember {
        runCatching { CommandQueue() }.onFailure { errorState.value = it }.getOrNull()
    }
    DisposableEffect(worker) {
        onDispose { worker?.release() }
    }
    return worker
}

/** Loads the file on an IO thread: Loading first, then Success or Error. */
@Composable
fun rememberRiveFile(source: RiveFileSource, worker: CommandQueue): Result<RiveFile> {
    val state = produceState<Result<RiveFile>>(Result.Loading, source, worker) {
        value = withContext(Dispatchers.IO) {
            try {
                Result.Success(worker.loadFile(source))
            } catch (e: Exception) {
                Result.Error(e)
            }
        }
    }
    return state.value
}

@Composable
fun rememberViewModelInstance(rive: RiveFile, source: ViewModelSource): ViewModelInstance =
    remember(rive, source) { ViewModelInstance(rive, source) }

@Composable
fun rememberArtboard(file: RiveFile, name: String?): Artboard =
    remember(file, name) { Artboard(file, name) }

/** Lays out like the animation would; there is no renderer to draw it. */
@Composable
fun Rive(
    file: RiveFile,
    modifier: Modifier,
    artboard: Artboard,
    viewModelInstance: ViewModelInstance,
    fit: Fit,
    pointerInputMode: RivePointerInputMode,
) {
    Spacer(modifier)
}

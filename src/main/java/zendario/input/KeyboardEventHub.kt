/*
 * Broadcasts a keyboard signal through a shared flow that collectors read from keyboardEvent.
 */
package zendario.input

import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal object KeyboardEventHub {

    /**
     * One extra buffer slot lets a single emit go through without waiting for slow collectors.
     */
    val _keyboardEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val keyboardEvent = _keyboardEvent.asSharedFlow()

    fun launchLoganTask() {
        BaseApplication.getInstance().getApplicationScope().launch { _keyboardEvent.emit(Unit) }
    }
}

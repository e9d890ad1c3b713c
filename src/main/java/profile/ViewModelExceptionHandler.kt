/*
 * Coroutine exception handler that hands each uncaught exception to the view model's
 * handleCoroutineError, passing along its reportErrors flag.
 */
package profile

import androidx.lifecycle.viewModelScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

internal class ViewModelExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val viewModel: UserProfileViewModel,
    private val reportErrors: Boolean
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Handling runs in a new coroutine in viewModelScope, so it happens after handleException
        // returns.
        viewModel.viewModelScope.launch { viewModel.handleCoroutineError(exception, reportErrors) }
    }
}

/*
 * A composition local holds an OnBackPressedDispatcherOwner, and provides supplies one to a
 * subtree. Reading current tries the provided owner first, then the owner attached to the current
 * view tree, then the context chain. It returns null when all three fail.
 */
package app.compose

import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner

/**
 * Composition local for [OnBackPressedDispatcherOwner].
 */
object BackDispatcherLocal {
    /**
     * The default is null, so reading without a provider falls through to the view tree and
     * context lookups.
     */
    private val LocalOnBackPressedDispatcherOwner = compositionLocalOf<OnBackPressedDispatcherOwner?> { null }

    /**
     * The provided owner, else the owner of the current view tree, else the first owner found
     * while unwrapping the current context.
     */
    val current: OnBackPressedDispatcherOwner?
        @Composable get() {
            val activity = LocalOnBackPressedDispatcherOwner.current ?:
                    LocalView.current.findViewTreeOnBackPressedDispatcherOwner() ?:
                    LocalContext.current.let { context ->
                        var innerValue = context
                        // The loop follows baseContext through wrappers and returns the first one
                        // that is an owner. It stops at the first context that is not a
                        // ContextWrapper, and that context is never checked.
                        while (innerValue is ContextWrapper) {
                            innerValue = if (innerValue is OnBackPressedDispatcherOwner) {
                                return@let innerValue
                            } else {
                                innerValue.baseContext
                            }
                        }
                        // This is reached when no wrapper in the chain is an owner, so callers of
                        // current must handle null.
                        null
                    }
            return activity
        }

    infix fun provides(onValue: OnBackPressedDispatcherOwner): ProvidedValue<OnBackPressedDispatcherOwner?> {
        return LocalOnBackPressedDispatcherOwner.provides(onValue)
    }
}

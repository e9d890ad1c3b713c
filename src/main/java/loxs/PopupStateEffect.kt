package loxs

import androidx.compose.runtime.MutableState
import com.callelor.moment.home.R
import app.util2.StringResources as ResourceHost

/** Shows the style generation failure message when [hasValue] is set. */
suspend fun PopupStateEffect(
    hasValue: Boolean,
    state: MutableState<String?>,
) {
    // This only ever sets the message and never clears it when hasValue is false.
    if (hasValue) {
        val message = ResourceHost.getString(R.string.home_style_generation_failed)
        state.value = message
    }
}

/** Resets the flag to false once [hasValue] is cleared. */
suspend fun PopupStateEffect_2(
    hasValue: Boolean,
    state: MutableState<Boolean>,
) {
    // This only clears the flag, and a true hasValue leaves it untouched.
    if (!hasValue) {
        state.value = false
    }
}

/** Clears the home screen state once [hasValue] is cleared. */
suspend fun <T> clearHomeScreenState(
    hasValue: Boolean,
    state: MutableState<T?>,
) {
    if (!hasValue) {
        state.value = null
    }
}

/** Clears the feed card state once [hasValue] is cleared. */
suspend fun <T> PopupStateEffect_3(
    hasValue: Boolean,
    state: MutableState<T?>,
) {
    if (!hasValue) {
        state.value = null
    }
}

/** Mirrors [hasValue] into [state]. */
suspend fun PopupStateEffect_4(
    hasValue: Boolean,
    state: MutableState<Boolean>,
) {
    // Unlike its siblings, this writes on both values.
    state.value = hasValue
}

/** Marks the overlay visible when [hasValue] is set. */
suspend fun PopupStateEffect_5(
    hasValue: Boolean,
    state: MutableState<Boolean>,
) {
    // This never hides the overlay, and clearing is left to other code.
    if (hasValue) {
        state.value = true
    }
}

/** Marks the overlay visible when [hasValue] is set. */
suspend fun showCharacterTraverseOverlay(
    hasValue: Boolean,
    state: MutableState<Boolean>,
) {
    if (hasValue) {
        state.value = true
    }
}

/*
 * Keeps one shared composable lambda, usable as a text field decoration box, that wraps the inner
 * text field in a Box aligning it vertically centred at the start.
 */
package app.dorderel

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object ModifyVoiceNameSingletons {
    val voiceNameOverlayLambda: @Composable (@Composable () -> Unit) -> Unit =
        { innerTextField -> ModifyVoiceNameContent(innerTextField) }
}

@Composable
private fun ModifyVoiceNameContent(innerTextField: @Composable () -> Unit) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        innerTextField()
    }
}

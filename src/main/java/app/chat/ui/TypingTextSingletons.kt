package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.eaj_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object TypingTextSingletons {

    /**
     * Kept as one shared instance so callers passing it on every recomposition always hand Compose
     * an equal lambda.
     */
    private val typingRowLambda: @Composable (String) -> Unit = { typingRow(it) }

    fun getTypingRowLambda(): @Composable (String) -> Unit = typingRowLambda

    @Composable
    private fun typingRow(it: String) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // shrunk Compose helper, called with the composer and change flags directly
            eaj_2.aop(4, Modifier, currentComposer, 6)
            BreathingCursor()
        }
    }
}

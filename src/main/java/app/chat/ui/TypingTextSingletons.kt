/*
 * Stores one composable lambda that draws a typing row, a 4dp spacer followed by BreathingCursor,
 * aligned to the start and top. The getter returns that same instance each time.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp

object TypingTextSingletons {

    private val typingRowLambda: @Composable (String) -> Unit = { typingRow(it) }

    fun getTypingRowLambda(): @Composable (String) -> Unit = typingRowLambda

    @Composable
    private fun typingRow(it: String) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Puts a fixed 4dp gap before the cursor inside the row.
            Spacer(Modifier.width(4.dp))
            BreathingCursor()
        }
    }
}

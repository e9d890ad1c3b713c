/*
 * Shows a single line of message text, centred across the full width, as the content when a search
 * has nothing to list. The caller supplies the text and a modifier.
 */
package app.rolesearch.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme

@Composable
fun SearchEmptyResult(
    modifier: Modifier,
    text: String,
) {
    // The caller's modifier comes first in the chain, so fillMaxWidth and the 24dp side padding
    // are applied after whatever it holds.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A fixed 72dp gap pushes the text down from the top; the column adds no other vertical
        // spacing.
        Spacer(modifier = Modifier.height(72.dp))
        Text(
            text = text,
            color = AppTheme.colors.emitCurrentRole,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 24.sp,
        )
    }
}

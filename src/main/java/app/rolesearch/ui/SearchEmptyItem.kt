/*
 * Draws a grey loading-style row that stands in for a search result: a 56dp rounded block on the
 * left and, beside it, two rounded bars of different lengths. It takes no parameters and every
 * shape uses AppTheme.colors.placeholder. The @Preview annotation lets it render on its own in the
 * IDE.
 */
package app.rolesearch.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.compose2.roundedBackground
import kert.AppTheme

@Composable
@Preview(showBackground = true)
fun SearchEmptyItem() {
    // The row adds only 12dp above and below itself, and 12dp between the block and the text
    // column.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 0.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 16dp start padding goes into roundedBackground's modifier argument rather than onto
        // the Row, so the Row keeps no horizontal inset of its own.
        Box(
            modifier = roundedBackground(
                28f,
                Modifier.padding(start = 16.dp),
                AppTheme.colors.placeholder,
            ).size(56.dp),
        )

        // weight(1f) gives this column all the width left after the 56dp block and the 12dp gap.
        Column(
            modifier =
                Modifier
                    .wrapContentHeight()
                    .weight(1f)
                    .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The bar length comes from its end padding. In a 200dp column, this bar is 200 − 86 =
            // 114dp long and 14dp tall.
            Box(
                modifier = roundedBackground(
                    100f,
                    Modifier
                        .padding(end = 86.dp)
                        .fillMaxWidth()
                        .height(14.dp)
                        .fillMaxWidth(),
                    AppTheme.colors.placeholder,
                ),
            )
            // In the same 200dp column, this bar is 200 − 156 = 44dp long and 10dp tall, and it
            // sits 11dp below the first bar.
            Box(
                modifier = roundedBackground(
                    100f,
                    Modifier
                        .padding(top = 11.dp, end = 156.dp)
                        .height(10.dp)
                        .fillMaxWidth(),
                    AppTheme.colors.placeholder,
                ),
            )
        }
    }
}

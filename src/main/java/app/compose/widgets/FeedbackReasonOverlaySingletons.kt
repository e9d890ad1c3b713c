/*
 * Supplies two fixed item bodies for the feedback reason overlay's lazy list: a question header
 * and a 24dp vertical gap. Both are extension composables on LazyItemScope, so they can only be
 * called inside a lazy list item block, and neither holds state.
 */
package app.compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R
import kert.AppTheme

/**
 * Static item content for the feedback reason overlay list.
 */
object FeedbackReasonOverlaySingletons {

    /** Question header Row with padding and text */
    @Composable
    fun LazyItemScope.questionContent() {
        // Fills the item width but indents only the start side, so the question text sits 24dp
        // from the leading edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The color is read from the app theme during composition, while size, weight 500 and
            // line height stay fixed.
            Text(
                text = stringResource(R.string.home_project_feedback_dialog_question),
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight(500),
                lineHeight = 24.sp,
            )
        }
    }

    /** 24dp spacer */
    @Composable
    fun LazyItemScope.spacerContent() {
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/*
 * Draws one tappable payment-method row with the method's icon, its title and a radio-style
 * indicator. The row does not change its own checked state: a tap only calls onItemClick, so the
 * caller must pass a new check value for the indicator to move. Clicks go through a debounced
 * handler with an overlay indication.
 */
package points.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import jwra.rememberOverlayIndication
import app.payment.PayMethod
import kert.AppTheme
import compose.widget.RatioIcon

@Composable
fun PaymentMethodItem(
    method: PayMethod,
    check: Boolean,
    onItemClick: () -> Unit
) {
    // The test tag is built from the method title, so two methods with the same title share a tag.
    // Padding comes after debounceClick, so the padded area also takes taps and shows the overlay.
    Row(
        modifier = Modifier.fillMaxWidth().debugTestTag("pinecone_payment_method_${method.title()}")
            .debounceClick(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberOverlayIndication(),
                onClick = { onItemClick() }
            )
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The icon has a null content description because the title next to it names the method.
        Image(
            painter = painterResource(method.iconRes),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
        // weight(1f) gives the title all the width left over, which pushes the indicator to the
        // end edge.
        Text(
            text = method.title(),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            color = AppTheme.colors.primaryText,
            modifier = Modifier.weight(1f)
        )
        RatioIcon(
            checked = check,
            size = 24.dp
        )
    }
}

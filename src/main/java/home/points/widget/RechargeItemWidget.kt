/*
 * Draws one recharge product as a tappable card. The card shows a points icon, the product's base
 * quota, an optional bonus label, and the price on a line below. A recommended product gets a 2dp
 * rounded border in the primary colour; any other product keeps the plain modifier chain. Taps
 * pass through debounceClick to onClick, which does nothing by default.
 */
package home.points.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.bean.points.RechargeProduct
import com.callelor.moment.home.HomeDrawableIds

import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.config3.AppFlavorConfig
import kert.AppTheme

@Composable
fun RechargeItem(
    product: RechargeProduct,
    isRecommended: Boolean = false,
    onClick: () -> Unit = {},
) {
    // For a non-recommended product, Modifier.then(Modifier) adds nothing, so the border is the
    // only visual difference between the two states.
    val modifier = Modifier
        .then(
            if (isRecommended) {
                Modifier.border(
                    width = 2.dp,
                    color = AppTheme.colors.primary,
                    shape = RoundedCornerShape(16.dp),
                )
            } else {
                Modifier
            }
        )
    // Border and background share the 16dp shape, so their corners line up. Because debounceClick
    // comes before padding, the click area covers the whole card, including the 19dp vertical
    // padding. heightIn keeps the card at least 80dp tall.
    Column(
        modifier = Modifier
            .debugTestTag("recharge_amount_button")
            .fillMaxWidth()
            .heightIn(min = 80.dp)
            .then(modifier)
            .background(AppTheme.colors.surface, RoundedCornerShape(16.dp))
            .debounceClick(onClick = onClick)
            .padding(vertical = 19.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            Image(
                painter = painterResource(HomeDrawableIds.home_icon_userprofile_points),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 2.dp)
                    .size(20.dp)
            )
            // baseQuota is turned into text with plain string interpolation, with no number
            // formatting.
            Text(
                text = "${product.baseQuota}",
                color = AppTheme.colors.primary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center,
            )
            // When bonusLabel is null, no Text is emitted. Otherwise its colour comes from
            // AppFlavorConfig.runByFlavorComposable, which is given one lambda for the primary
            // colour and one for the secondary colour.
            product.bonusLabel?.let { label ->
                Text(
                    text = label,
                    color = AppFlavorConfig.runByFlavorComposable({ AppTheme.colors.primary }, { AppTheme.colors.secondary }),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The price is shown as the yuan sign followed by priceYuan's default string form, with no
        // rounding or grouping applied here.
        Text(
            text = "¥${product.priceYuan}",
            color = AppTheme.colors.secondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center,
        )
    }
}

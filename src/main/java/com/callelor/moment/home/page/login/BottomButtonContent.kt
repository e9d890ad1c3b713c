/*
 * Draws the body of one login option's button: a tinted 32dp icon at the start edge and the
 * caller's label centred across the full width. The option supplies the icon resource and both
 * colours, and the caption is passed on each call.
 */
package com.callelor.moment.home.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.LoginTypeItem

class BottomButtonContent(
    private val option: LoginTypeItem,
) {
    @Composable
    fun invoke(text: String) {
        // Both children sit in the same Box, so the label overlaps the icon instead of following
        // it. fillMaxWidth with centred text centres the caption on the whole button, not on the
        // space after the icon.
        Box(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // Leading icon
            Image(
                painterResource(option.iconRes),
                null,
                Modifier.size(32.dp),
                colorFilter = ColorFilter.tint(option.getIconColor())
            )
            Text(
                text = text,
                Modifier.fillMaxWidth(),
                color = option.getTextColor(),
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
        }
    }
}

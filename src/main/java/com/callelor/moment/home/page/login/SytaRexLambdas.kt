/*
 * Provides a bottom-button label for the one-key login screen. A BoxScope-receiver lambda forwards
 * its text to a private composable, which draws full-width, centered 17 sp text at weight 600 in
 * AppTheme's buttonText color.
 */
package com.callelor.moment.home.page.login

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import kert.AppTheme

/**
 * Composable lambdas used by the one-key login screen.
 */
object SytaRexLambdas {
    @Composable
    private fun oneKeyButtonLabel(scope: BoxScope, text: String) {
        Text(
            text = text,
            modifier =
                Modifier
                    .fillMaxWidth(),
            color = AppTheme.colors.buttonText,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
        )
    }
    /**
     * Typed as a BoxScope extension so it fits Box content slots; this is that scope.
     */
    val bottomButtonLabel: @Composable BoxScope.(String) -> Unit = { text -> oneKeyButtonLabel(this, text) }
}

/*
 * Draws a Material 3 switch whose checked state comes only from the caller's enabled flag, styled
 * with AppTheme colors. The new value that Switch passes on toggle is dropped and only callback
 * runs, so the caller must flip enabled for the switch to move.
 */
package com.callelor.moment.common.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kert.AppTheme

/**
 * The thumb is a Box of the given size with corner radius size / 2, so a size of 20.dp draws a
 * 20.dp circle.
 */
@Suppress("FunctionName")
@Composable
fun SwitchButton(
    modifier: Modifier = Modifier,
    size: Dp,
    enabled: Boolean = false,
    callback: () -> Unit = {},
) {
    // Thumb color is the same whether checked or unchecked, so only the track and unchecked border
    // show the state; copy keeps the SwitchDefaults colors for every slot not overridden here.
    Switch(
        checked = enabled,
        onCheckedChange = { callback() },
        modifier = modifier,
        thumbContent = {
            Box(
                modifier = Modifier
                    .size(size)
                    .background(
                        color = AppTheme.colors.renderOwnerContent,
                        shape = RoundedCornerShape(size / 2),
                    ),
            )
        },
        colors = SwitchDefaults.colors().copy(
            checkedThumbColor = AppTheme.colors.renderOwnerContent,
            checkedTrackColor = AppTheme.colors.switchCheckedTrack,
            uncheckedThumbColor = AppTheme.colors.renderOwnerContent,
            uncheckedTrackColor = AppTheme.colors.switchUncheckedTrack,
            uncheckedBorderColor = AppTheme.colors.switchUncheckedBorder,
        )
    )
}

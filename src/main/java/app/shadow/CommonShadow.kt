/*
 * Gives Compose text and layout elements a soft shadow using the theme's shadow color.
 * TextShadowStyle returns a text style with a small downward text shadow. Each commonShadow and
 * commonTopShadow overload passes a shape to dropShadow and sets color, a downward-only offset,
 * blur radius and spread inside its block, converting Dp to pixels there. Unless overridden, they
 * use a 2dp offset, 12dp blur and no spread.
 */
package app.shadow

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.deeplink.dp2px
import kert.AppTheme

@Composable
 fun TextShadowStyle(): TextStyle {
    // Shadow takes its blur radius and offset as floats, so both are given through dp2px rather
    // than as Dp.
    val blurRadius = 2.dp2px
    val shadow = Shadow(
        color = AppTheme.colors.shadowColor,
        offset = Offset(0f, 1.dp2px),
        blurRadius = blurRadius,
    )
    return TextStyle(shadow = shadow)
}


@Composable
fun Modifier.commonShadow(
    color: Color = AppTheme.colors.shadowColor,
): Modifier {
    // The circle shape makes the shadow circular whatever the element's own shape.
    return this.dropShadow(shape = CircleShape) {
        this.color = color
        this.offset = Offset(0f, 2.dp.toPx())
        this.radius = 12.dp.toPx()
        this.spread = 0f
    }
}
/**
 * radius only rounds the corners; blur separately sets how soft the shadow is.
 */
@Composable
fun Modifier.commonShadow(
    radius: Dp,
    color: Color = AppTheme.colors.shadowColor,
    offset: Dp = 2.dp,
    blur: Dp = 12.dp,
): Modifier {
    val shape = RoundedCornerShape(radius)
    return this.dropShadow(shape = shape) {
        this.color = color
        this.offset = Offset(0f, offset.toPx())
        this.radius = blur.toPx()
        this.spread = 0f
    }
}

@Composable
fun Modifier.commonShadow(
    shape: Shape = CircleShape,
    color: Color = AppTheme.colors.shadowColor,
    offset: Dp = 2.dp,
    blur: Dp = 12.dp,
    shadowSpread: Dp = 0.dp,
): Modifier {
    // Only this overload exposes spread, so shadowSpread 4.dp enlarges the shadow shape before
    // blurring.
    return this.dropShadow(shape = shape) {
        this.color = color
        this.offset = Offset(0f, offset.toPx())
        this.radius = blur.toPx()
        this.spread = shadowSpread.toPx()
    }
}
@Composable
fun Modifier.commonTopShadow(radius: Dp,color: Color = AppTheme.colors.shadowColor): Modifier {
    // Only the top corners are rounded; the bottom corners stay square.
    val shape = RoundedCornerShape(topStart = radius,topEnd = radius)
    return this.dropShadow(shape = shape) {
        this.color = color
        this.offset = Offset(0f, 2.dp.toPx())
        this.radius = 12.dp.toPx()
        this.spread = 0f
    }
}

/*
 * Builds bitmaps for deep-link use: it turns a bitmap into JPEG bytes, paints text over a vertical
 * two-color gradient, and decodes a drawable resource. createGradientTextBitmap fills the
 * background first, then lays out the trimmed text with a StaticLayout of at most five lines and
 * draws it translated into the padded, vertically centred area. Each function stands alone and
 * shares no state.
 */
package app.deeplink

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import java.io.ByteArrayOutputStream

fun bitmapToByteArray(bitmap: Bitmap?): ByteArray? {
    if (bitmap == null) return null
    val output = ByteArrayOutputStream()
    // Quality 100 keeps JPEG detail, but JPEG has no alpha channel, so any transparency is lost in
    // the bytes.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
    return output.toByteArray()
}

fun createGradientTextBitmap(
    text: String,
    width: Int = 540,
    height: Int = 960,
    alpha: Float = 1f,
    textColor: Color,
    gradientStart: Color,
    gradientEnd: Color,
    textSize: Float = 15f // 单位：sp
): Bitmap {
    // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects zero or negative
    // dimensions.
    val w = width.coerceAtLeast(1)
    val h = height.coerceAtLeast(1)
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)

    // Clamping alpha to 0..1 first keeps Color.copy valid, and the same alpha goes to both
    // gradient ends.
    val safeAlpha = alpha.coerceIn(0f, 1f)
    val topColor = gradientStart.copy(alpha = safeAlpha).toArgb()
    val bottomColor = gradientEnd.copy(alpha = safeAlpha).toArgb()

    // 背景渐变
    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // The gradient runs from y=0 to y=h with CLAMP, so the top edge gets gradientStart and the
    // bottom edge gets gradientEnd.
    val shader = LinearGradient(
        0f, 0f,
        0f, h.toFloat(),
        topColor,
        bottomColor,
        Shader.TileMode.CLAMP
    )
    bgPaint.shader = shader
    canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), bgPaint)

    // TextPaint 使用 px
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor.toArgb()
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSize,
            Resources.getSystem().displayMetrics
        )
        this.textSize = px
        typeface = Typeface.DEFAULT
        // This is set after color, so it overrides the alpha of textColor: 255 * 0.45 = 114.75,
        // which truncates to 114.
        this.alpha = (255 * 0.45f).toInt().coerceIn(0, 255)
    }

    val maxLines = 5
    val paddingFraction = 0.12f
    // With the default w=540, padding is 64.8 px per side and maxTextWidth is (540 -
    // 129.6).toInt() = 410.
    val paddingPx = (w * paddingFraction).coerceAtLeast(0f)
    val maxTextWidth = (w - paddingPx * 2).toInt().coerceAtLeast(1)

    val truncated = text.trim()

    val layout: StaticLayout =
        StaticLayout.Builder
            .obtain(truncated, 0, truncated.length, textPaint, maxTextWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setMaxLines(maxLines)
            .setIncludePad(false)
            .build()

    // 居中绘制
    val textHeight = layout.height
    // For h=960 and a layout height of 100, top = 430; text taller than the bitmap starts at 0
    // instead of a negative offset.
    val top = ((h - textHeight) / 2f).coerceAtLeast(0f)

    val save = canvas.save()
    canvas.translate(paddingPx, top)
    try {
        layout.draw(canvas)
    } finally {
        // Restoring in finally undoes the translate even if draw throws.
        canvas.restoreToCount(save)
    }

    return bmp
}

/**
 * 根据资源 ID 解码 Bitmap
 * 确保传入的 resourceID 是真实的 drawable 或 mipmap id
 */
fun decodeResource(context: Context?, resourceID: Int): Bitmap? {
    // A null context gives null, and BitmapFactory also returns null when the id can't be decoded.
    if (context == null) return null
    return BitmapFactory.decodeResource(context.resources, resourceID)
}

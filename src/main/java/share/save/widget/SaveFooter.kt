/*
 * Builds the branded footer for a saved share image and renders the QR code it shows. SaveFooter
 * lays out, top to bottom, an optional @nickname line, a thin divider, and a row with the logo and
 * scan hint on the left. When a bitmap is passed, the QR image sits on the right of that row.
 * generateQRCode produces such a bitmap: ZXing encodes the content, each dark module becomes one
 * foreground pixel, and the pixels are written into an ARGB_8888 bitmap.
 */
package share.save.widget

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import lacp.AppLogger
import kert.AppTheme
import java.util.HashMap

/**
 * Log tag used by generateQRCode.
 */
private const val TAG = "SaveFooter"
@Composable
fun SaveFooter(
    width: Dp,
    qrSize: Dp,
    backgroundColor: Color,
    nikeName: String,
    text: String? = "",
    bitmap: Bitmap? = null,
) {
    Column(
        modifier = Modifier.width(width)
            .background(backgroundColor)
            .padding(
                start = 16.dp,
                end = 24.dp,
                top = 26.dp,
                bottom = 32.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A blank or whitespace-only nickname drops the whole line, including its 16 dp bottom
        // gap.
        if(nikeName.isNotBlank()){
            Text(
                text = "@$nikeName",
                modifier = Modifier.padding(bottom = 16.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
            )
        }

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth()
                .padding(bottom = 20.dp),
            thickness = 0.5.dp,
            color = AppTheme.colors.divider
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The weight lets the logo and hint column take all the row width the QR image leaves
            // free, so the QR stays pinned to the end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Image(
                    painter = painterResource(HomeDrawableIds.icon_share_name),
                    contentDescription = null,
                    modifier = Modifier.size(width = 80.dp, height = 18.dp)
                )

                Text(
                    modifier = Modifier.padding(top = 8.dp),
                    text = stringResource(R.string.home_save_scan_qrcode),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                )
            }

            // Without a bitmap the row holds only the text column, which then spans the full
            // width.
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.home_qrcode_content_desc),
                    modifier = Modifier.size(qrSize),
                    contentScale = ContentScale.FillBounds,
                )
            }

        }
    }
}

/**
 * Renders content as a square QR bitmap, size pixels per side. Dark modules use foregroundColor
 * and the rest use backgroundColor. With the defaults the code is white on transparent, so it
 * needs a dark backdrop behind it.
 */
fun generateQRCode(content: String, size: Int, backgroundColor: Int = android.graphics.Color.TRANSPARENT, foregroundColor: Int = android.graphics.Color.WHITE): Bitmap {
    AppLogger.logI("generateQRCode:$content", TAG)
    val hints = HashMap<EncodeHintType, Any>()
    // Level M error correction, UTF-8 text encoding, and no quiet zone, so the modules run to the
    // bitmap edges.
    hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.M
    hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
    hints[EncodeHintType.MARGIN] = 0
    val writer = MultiFormatWriter()
    val bitMatrix: BitMatrix
    try {
        // 生成二维码矩阵
        val matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // Only the first size by size cells are copied into a new matrix, which fixes the output
        // at exactly size by size.
        bitMatrix = BitMatrix(size, size)
        for (x in 0 until size) {
            for (y in 0 until size) {
                if (matrix.get(x, y)) {
                    bitMatrix.set(x, y)
                }
            }
        }
    } catch (e: Exception) {
        AppLogger.getLogWTF(e)
        // If encoding fails, the exception is logged and a blank bitmap of the requested size is
        // returned instead, so callers still get a usable image.
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    }
    val width = bitMatrix.width
    val height = bitMatrix.height

    val pixels = IntArray(width * height)
    // 将二维码矩阵转换为像素数组
    for (y in 0 until height) {
        val offset = y * width
        for (x in 0 until width) {
            // Pixels are stored row by row: with width 200, cell x=3, y=2 lands at index 2*200+3 =
            // 403.
            pixels[offset + x] = if (bitMatrix.get(x, y)) {
                foregroundColor
            } else {
                backgroundColor
            }
        }
    }

    // 创建Bitmap并设置像素
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The stride equals the width because the pixel array has no padding between rows.
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
}

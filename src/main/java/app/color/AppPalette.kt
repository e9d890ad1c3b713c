package app.color

import androidx.compose.ui.graphics.Color

/**
 * Colors are built from 32-bit ARGB values. The grayNN names give the RGB byte in hex (gray21 is
 * 0xFF212121); the blackNN and whiteNN names give the alpha in percent.
 */
object AppPalette {
    val transparent: Color = Color.Transparent
    val black: Color = Color.Black
    // Black with alpha only: 0x05000000 is alpha 5/255, about 2%.
    val black2: Color = Color(0x05000000)
    val black4: Color = Color(0x0A000000)
    val black6: Color = Color(0x0F000000)
    val black8: Color = Color(0x14000000)
    // 0x21000000 is alpha 33/255, about 13%.
    val black13: Color = Color(0x21000000)
    val black15: Color = Color(0x26000000)
    val black22: Color = Color(0x38000000)
    val black45: Color = Color(0x73000000)
    // 0xB3000000 is alpha 179/255, about 70%.
    val black70: Color = Color(0xB3000000)
    val white: Color = Color.White
    // White with alpha: 0x05FFFFFF is alpha 5 over RGB FFFFFF.
    private val white2: Color = Color(0x05FFFFFF)
    val white4: Color = Color(0x0AFFFFFF)
    val white8: Color = Color(0x14FFFFFF)
    val white13: Color = Color(0x21FFFFFF)
    val white22: Color = Color(0x38FFFFFF)
    val white45: Color = Color(0x73FFFFFF)
    // 0x99FFFFFF is alpha 153/255, 60%.
    val white60: Color = Color(0x99FFFFFF)
    val white70: Color = Color(0xB3FFFFFF)
    val gray10: Color = Color(0xFF101010)
    val gray21: Color = Color(0xFF212121)
    val gray30: Color = Color(0xFF303030)
    val gray40: Color = Color(0xFF404040)
    val gray4D: Color = Color(0xFF4D4D4D)
    val gray50: Color = Color(0xFF505050)
    val grayF5: Color = Color(0xFFF5F5F5)
    val linkLightColor: Color = Color(0xFF576B95)
    val linkDarkColor: Color = Color(0xFF7D90A9)
    val red: Color = Color(0xFFFF3B30)
    // Each X13 keeps its base color's RGB with alpha 0x21. For example, red is 0xFFFF3B30 and
    // red13 is 0x21FF3B30. Update both together.
    val red13: Color = Color(0x21FF3B30)
    val orange: Color = Color(0xFFFF9500)
    val orange13: Color = Color(0x21FF9500)
    val yellow: Color = Color(0xFFFFE100)
    val yellow13: Color = Color(0x21FFE100)
    // green 0xFF34C759 and green13 0x2134C759 share RGB; only alpha differs.
    val green: Color = Color(0xFF34C759)
    val green13: Color = Color(0x2134C759)
    val blue: Color = Color(0xFF007AFF)
    val blue13: Color = Color(0x21007AFF)
    val purple: Color = Color(0xFFAF52DE)
    val purple13: Color = Color(0x21AF52DE)
}

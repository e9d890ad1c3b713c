package app.color

import androidx.compose.ui.graphics.Color
import app.config3.AppFlavorConfig
import kert.AppColors

/**
 * Light counterpart of DarkAppColors. It uses the same constructor and slot order and is built
 * once, when the file is first used; every reader shares this one instance.
 */
val LightAppColors: AppColors = AppColors(
    // The boolean is true here and false in the dark set. The twelve flavour-selected slots
    // use the same colour pairs as the dark set, so a change to a pair affects both themes
    // only if it is made in both files. Slot order must match DarkAppColors, because a
    // misplaced colour still compiles.
    AppPalette.white,
    AppPalette.white,
    AppPalette.white,
    AppPalette.gray10,
    AppPalette.black,
    AppPalette.black70,
    AppPalette.black45,
    AppPalette.black22,
    AppPalette.black13,
    AppPalette.gray40,
    AppPalette.gray30,
    AppPalette.black2,
    AppPalette.white,
    AppPalette.white70,
    AppPalette.white60,
    AppPalette.white22,
    AppPalette.white13,
    AppPalette.white13,
    AppPalette.white,
    AppPalette.white60,
    AppPalette.linkLightColor,
    AppPalette.white,
    AppPalette.white70,
    AppPalette.white60,
    AppPalette.white22,
    AppPalette.white13,
    AppPalette.white8,
    AppPalette.white4,
    AppPalette.black,
    AppPalette.black70,
    AppPalette.black45,
    AppPalette.black22,
    AppPalette.black13,
    AppPalette.black15,
    AppPalette.gray30,
    AppPalette.black6,
    AppFlavorConfig.runByFlavor({ Color(0xFFF0FF64) }, { Color(0xFFFFB5F6) }),
    AppFlavorConfig.runByFlavor({ Color(0xFF3E4707) }, { Color(0xFFF5E2F1) }),
    AppFlavorConfig.runByFlavor({ Color(0x21F0FF64) }, { Color(0x21FFB5F6) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFF7F49A) }, { Color(0xFF272528) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFDBF777) }, { Color(0xFFA68CA3) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFC1C172) }, { Color(0xFF272528) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFE4EE5E) }, { Color(0xFF5F465F) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFDDEB5C) }, { Color(0xFF8C6D8A) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFCEE258) }, { Color(0xFF6E526E) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFC4DA56) }, { Color(0xFF514056) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFB3CE45) }, { Color(0xFF332B38) }),
    AppFlavorConfig.runByFlavor({ Color(0xFFA8C73A) }, { Color(0xFF151218) }),
    AppPalette.red,
    AppPalette.red13,
    AppPalette.orange,
    AppPalette.orange13,
    AppPalette.yellow,
    AppPalette.yellow13,
    AppPalette.green,
    AppPalette.green13,
    AppPalette.blue,
    AppPalette.blue13,
    AppPalette.purple,
    AppPalette.purple13,
    AppPalette.transparent,
    true,
)

package app.color;

import androidx.compose.ui.graphics.Color;
import app.config3.AppFlavorConfig;
import kert.AppColors;

/**
 * Light counterpart of AppDarkColors. It uses the same constructor and slot order and is built
 * once at class loading.
 */
public abstract class AppLightColors {

    private static final AppColors LightAppColors;

    static {
        // The boolean is true here and false in the dark set. The twelve flavour-selected slots
        // use the same literal pairs as the dark set, so a change to a pair affects both themes
        // only if it is made in both files. Slot order must match AppDarkColors, because a
        // misplaced packed colour still compiles.
        AppColors appColors = new AppColors(AppPalette.getWhite(), AppPalette.getWhite(), AppPalette.getWhite(), AppPalette.getGray10(), AppPalette.getBlack(), AppPalette.getBlack70(), AppPalette.getBlack45(), AppPalette.getBlack22(), AppPalette.getBlack13(), AppPalette.getGray40(), AppPalette.getGray30(), AppPalette.getBlack2(), AppPalette.getWhite(), AppPalette.getWhite70(), AppPalette.getWhite60(), AppPalette.getWhite22(), AppPalette.getWhite13(), AppPalette.getWhite13(), AppPalette.getWhite(), AppPalette.getWhite60(), AppPalette.getLinkLightColor(), AppPalette.getWhite(), AppPalette.getWhite70(), AppPalette.getWhite60(), AppPalette.getWhite22(), AppPalette.getWhite13(), AppPalette.getWhite8(), AppPalette.getWhite4(), AppPalette.getBlack(), AppPalette.getBlack70(), AppPalette.getBlack45(), AppPalette.getBlack22(), AppPalette.getBlack13(), AppPalette.getBlack15(), AppPalette.getGray30(), AppPalette.getBlack6(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral01.INSTANCE, ColorLiteral02.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral05.INSTANCE, ColorLiteral06.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral03.INSTANCE, ColorLiteral04.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral07.INSTANCE, ColorLiteral08.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral09.INSTANCE, ColorLiteral10.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral11.INSTANCE, ColorLiteral12.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral13.INSTANCE, ColorLiteral14.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral15.INSTANCE, ColorLiteral16.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral17.INSTANCE, ColorLiteral18.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral19.INSTANCE, ColorLiteral20.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral21.INSTANCE, ColorLiteral22.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral23.INSTANCE, ColorLiteral24.INSTANCE)).unbox_impl(), AppPalette.getRed(), AppPalette.getRed13(), AppPalette.getOrange(), AppPalette.getOrange13(), AppPalette.getYellow(), AppPalette.getYellow13(), AppPalette.getGreen(), AppPalette.getGreen13(), AppPalette.getBlue(), AppPalette.getBlue13(), AppPalette.getPurple(), AppPalette.getPurple13(), AppPalette.getTransparent(), true, null);
        LightAppColors = appColors;
    }

    /**
     * Returns the one shared instance, not a fresh copy.
     */
    public static final AppColors getLightAppColors() {
        return LightAppColors;
    }
}

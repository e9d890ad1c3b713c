package app.color;

import androidx.compose.ui.graphics.Color;
import app.config3.AppFlavorConfig;
import kert.AppColors;

/**
 * Dark theme colour set. It is built once, when the class is first loaded, and every caller of
 * getDarkAppColors shares it.
 */
public abstract class AppDarkColors {

    private static final AppColors DarkAppColors;

    static {
        // Every argument is a packed colour and is passed by position, so a swapped pair still
        // compiles. Keep the slots lined up with AppLightColors. The flavour slots take literal
        // pairs 01/02, 05/06, 03/04 and then 07/08 onward, in that order. selectByFlavor is read
        // only here, so the flavour in force at class loading fixes these slots for the process. A
        // result that is not a Color throws during static init and leaves the class unusable.
        AppColors appColors = new AppColors(AppPalette.getBlack(), AppPalette.getGray21(), AppPalette.getGray50(), AppPalette.getBlack(), AppPalette.getWhite(), AppPalette.getWhite70(), AppPalette.getWhite60(), AppPalette.getWhite22(), AppPalette.getWhite13(), AppPalette.getWhite13(), AppPalette.getWhite13(), AppPalette.getWhite8(), AppPalette.getBlack(), AppPalette.getBlack70(), AppPalette.getBlack45(), AppPalette.getBlack22(), AppPalette.getBlack13(), AppPalette.getWhite13(), AppPalette.getWhite13(), AppPalette.getWhite13(), AppPalette.getLinkDarkColor(), AppPalette.getWhite(), AppPalette.getWhite70(), AppPalette.getWhite60(), AppPalette.getWhite22(), AppPalette.getWhite13(), AppPalette.getWhite8(), AppPalette.getWhite4(), AppPalette.getBlack(), AppPalette.getBlack70(), AppPalette.getBlack45(), AppPalette.getBlack22(), AppPalette.getBlack13(), AppPalette.getBlack15(), AppPalette.getGray30(), AppPalette.getBlack6(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral01.INSTANCE, ColorLiteral02.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral05.INSTANCE, ColorLiteral06.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral03.INSTANCE, ColorLiteral04.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral07.INSTANCE, ColorLiteral08.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral09.INSTANCE, ColorLiteral10.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral11.INSTANCE, ColorLiteral12.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral13.INSTANCE, ColorLiteral14.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral15.INSTANCE, ColorLiteral16.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral17.INSTANCE, ColorLiteral18.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral19.INSTANCE, ColorLiteral20.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral21.INSTANCE, ColorLiteral22.INSTANCE)).unbox_impl(), ((Color) AppFlavorConfig.selectByFlavor(ColorLiteral23.INSTANCE, ColorLiteral24.INSTANCE)).unbox_impl(), AppPalette.getRed(), AppPalette.getRed13(), AppPalette.getOrange(), AppPalette.getOrange13(), AppPalette.getYellow(), AppPalette.getYellow13(), AppPalette.getGreen(), AppPalette.getGreen13(), AppPalette.getBlue(), AppPalette.getBlue13(), AppPalette.getPurple(), AppPalette.getPurple13(), AppPalette.getTransparent(), false, null);
        DarkAppColors = appColors;
    }

    /**
     * Returns the same instance on every call.
     */
    public static final AppColors getDarkAppColors() {
        return DarkAppColors;
    }
}

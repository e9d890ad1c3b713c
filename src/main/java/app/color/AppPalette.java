package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

/**
 * Colors are stored as packed Compose color longs built from 32-bit ARGB values. The getters
 * return that packed long, not the ARGB number.
 */
public final class AppPalette {
    public static final int $stable = 0;
    private static final long black;
    private static final long black13;
    private static final long black15;
    private static final long black2;
    private static final long black22;
    private static final long black4;
    private static final long black45;
    private static final long black6;
    private static final long black70;
    private static final long black8;
    private static final long blue;
    private static final long blue13;
    /**
     * Its constructor touches no fields, so creating it before the static block assigns colors is
     * harmless.
     */
    public static final AppPalette INSTANCE = new AppPalette();
    private static final long gray21;
    private static final long gray4D;
    private static final long grayF5;
    private static final long green;
    private static final long green13;
    private static final long linkDarkColor;
    private static final long linkLightColor;
    private static final long orange;
    private static final long orange13;
    private static final long purple;
    private static final long purple13;
    private static final long red;
    private static final long red13;
    private static final long transparent;
    private static final long white;
    private static final long white13;
    private static final long white2;
    private static final long white22;
    private static final long white4;
    private static final long white45;
    private static final long white70;
    private static final long white8;
    private static final long yellow;
    private static final long yellow13;

    static {
        Color.Companion companion = Color.Companion;
        transparent = companion.getTransparent_0d7_KjU();
        black = companion.getBlack_0d7_KjU();
        // Black with alpha only: 83886080 is 0x05000000, alpha 5/255, about 2%.
        black2 = ColorKt.Color(83886080);
        black4 = ColorKt.Color(167772160);
        black6 = ColorKt.Color(251658240);
        black8 = ColorKt.Color(335544320);
        // 553648128 is 0x21000000, alpha 33/255, about 13%.
        black13 = ColorKt.Color(553648128);
        black15 = ColorKt.Color(637534208);
        black22 = ColorKt.Color(939524096);
        black45 = ColorKt.Color(1929379840);
        // 3003121664 is 0xB3000000, alpha 179/255, about 70%. Values of 0x80000000 and above
        // exceed int and need a long literal.
        black70 = ColorKt.Color(3003121664L);
        white = companion.getWhite_0d7_KjU();
        // White with alpha: 100663295 is 0x05FFFFFF, alpha 5 over RGB FFFFFF.
        white2 = ColorKt.Color(100663295);
        white4 = ColorKt.Color(184549375);
        white8 = ColorKt.Color(352321535);
        white13 = ColorKt.Color(570425343);
        white22 = ColorKt.Color(956301311);
        white45 = ColorKt.Color(1946157055);
        white70 = ColorKt.Color(3019898879L);
        gray21 = ColorKt.Color(4280361249L);
        gray4D = ColorKt.Color(4283256141L);
        grayF5 = ColorKt.Color(4294309365L);
        linkLightColor = ColorKt.Color(4283919253L);
        linkDarkColor = ColorKt.Color(4286419113L);
        red = ColorKt.Color(4294916912L);
        // Each X13 keeps its base color's RGB with alpha 0x21. For example, red is 0xFFFF3B30 and
        // red13 is 0x21FF3B30. Update both together.
        red13 = ColorKt.Color(570374960);
        orange = ColorKt.Color(4294939904L);
        orange13 = ColorKt.Color(570397952);
        yellow = ColorKt.Color(4294959360L);
        yellow13 = ColorKt.Color(570417408);
        // green 0xFF34C759 and green13 0x2134C759 share RGB; only alpha differs.
        green = ColorKt.Color(4281648985L);
        green13 = ColorKt.Color(557107033);
        blue = ColorKt.Color(4278221567L);
        blue13 = ColorKt.Color(553679615);
        purple = ColorKt.Color(4289680094L);
        purple13 = ColorKt.Color(565138142);
    }

    /**
     * All getters return values fixed at class initialization; nothing reassigns them.
     */
    public static long getTransparent() {
        return transparent;
    }

    public static long getBlack() {
        return black;
    }

    public static long getBlack2() {
        return black2;
    }

    public static long getBlack4() {
        return black4;
    }

    public static long getBlack6() {
        return black6;
    }

    public static long getBlack8() {
        return black8;
    }

    public static long getBlack13() {
        return black13;
    }

    public static long getBlack15() {
        return black15;
    }

    public static long getBlack22() {
        return black22;
    }

    public static long getBlack45() {
        return black45;
    }

    public static long getBlack70() {
        return black70;
    }

    public static long getWhite() {
        return white;
    }

    public static long getWhite4() {
        return white4;
    }

    public static long getWhite8() {
        return white8;
    }

    public static long getWhite13() {
        return white13;
    }

    public static long getWhite22() {
        return white22;
    }

    public static long getWhite45() {
        return white45;
    }

    public static long getWhite70() {
        return white70;
    }

    public static long getGray21() {
        return gray21;
    }

    public static long getGray4D() {
        return gray4D;
    }

    public static long getGrayF5() {
        return grayF5;
    }

    public static long getLinkLightColor() {
        return linkLightColor;
    }

    public static long getLinkDarkColor() {
        return linkDarkColor;
    }

    public static long getRed() {
        return red;
    }

    public static long getRed13() {
        return red13;
    }

    public static long getOrange() {
        return orange;
    }

    public static long getOrange13() {
        return orange13;
    }

    public static long getYellow() {
        return yellow;
    }

    public static long getYellow13() {
        return yellow13;
    }

    public static long getGreen() {
        return green;
    }

    public static long getGreen13() {
        return green13;
    }

    public static long getBlue() {
        return blue;
    }

    public static long getBlue13() {
        return blue13;
    }

    public static long getPurple() {
        return purple;
    }

    public static long getPurple13() {
        return purple13;
    }
}

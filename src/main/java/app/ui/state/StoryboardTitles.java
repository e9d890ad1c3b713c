/*
 * Builds a storyboard page title by placing the page number between a fixed prefix and suffix. The
 * number is spelled in Chinese numerals when it is 1 to 99, and in decimal digits otherwise.
 */
package app.ui.state;

import app.dispatch.StringFormatter;

public abstract class StoryboardTitles {
    private static final String[] CHINESE_DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    // Spells 1..99 as a Chinese numeral, otherwise null
    private static final String toChineseNumberOrNull(int value) {
        if (1 > value || value >= 100) {
            return null;
        }
        int tens = value / 10;
        int ones = value % 10;
        StringBuilder sb = new StringBuilder();
        // For 25, tens 2 adds digit two, then the ten sign, then ones 5 adds digit five. For 10,
        // only the ten sign is written. For 15, the ten sign is followed by digit five, since a
        // leading one is dropped.
        if (tens > 1) {
            sb.append(CHINESE_DIGITS[tens]);
        }
        if (tens > 0) {
            sb.append("十");
        }
        if (ones > 0) {
            sb.append(CHINESE_DIGITS[ones]);
        }
        return sb.toString();
    }

    public static final String storyboardPageTitle(int pageNumber) {
        String chinese = toChineseNumberOrNull(pageNumber);
        // Out-of-range numbers such as 0, 100 or negatives fall back to String.valueOf, so the
        // title still carries the number.
        return StringFormatter.concat("第", chinese == null ? String.valueOf(pageNumber) : chinese, "页");
    }
}

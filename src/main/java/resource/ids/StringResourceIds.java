/*
 * Holds int identifiers for three string resources as public static fields, which are not final,
 * so any code can reassign them.
 */
package resource.ids;

/**
 * String resource identifiers.
 */
public abstract class StringResourceIds {
    public static int identifier_hiad_str_2 = 2131887414;
    public static int identifier_hiad_str_3 = 2131887415;
    public static int status_bar_notification_info_overflow = 2131887644;
}

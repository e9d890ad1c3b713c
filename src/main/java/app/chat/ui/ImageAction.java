/*
 * Describes the two image operations a user must confirm. Each one carries string resource ids for
 * a dialog title and body, the analytics action name, and the names of its confirm and cancel
 * events.
 */
package app.chat.ui;

import com.callelor.moment.home.HomeStrings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageAction {
    REMARK(
        HomeStrings.home_ai_regenerate_confirm, 
        HomeStrings.home_ai_regenerate_confirm_text, 
        "remake", 
        "remake_single_pic_confirm", 
        "remake_single_pic_cancel"),
    DELETE(
        HomeStrings.home_ai_delete_image_title, 
        HomeStrings.home_ai_delete_confirm_text, 
        "delete", 
        "delete_single_pic_confirm", 
        "delete_single_pic_cancel");

    /**
     * Built once from values(), so getEntries always returns the same list in declaration order:
     * REMARK, then DELETE.
     */
    private static final EnumEntries<ImageAction> ENTRIES = EnumEntriesKt.enumEntries(values());

    public final int titleRes;
    public final int textRes;
    public final String analyticsAction;
    public final String confirmEvent;
    public final String cancelEvent;

    ImageAction(int titleRes, int textRes, String analyticsAction, String confirmEvent, String cancelEvent) {
        this.titleRes = titleRes;
        this.textRes = textRes;
        this.analyticsAction = analyticsAction;
        this.confirmEvent = confirmEvent;
        this.cancelEvent = cancelEvent;
    }

    public static EnumEntries<ImageAction> getEntries() {
        return ENTRIES;
    }
}

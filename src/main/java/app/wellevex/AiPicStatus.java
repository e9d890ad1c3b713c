/*
 * Five picture statuses, each tied to the string resource id of its label. getEntries returns the
 * constants in declaration order, from a list built once.
 */
package app.wellevex;

import com.callelor.moment.home.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AiPicStatus {
    WAITING(R.string.home_ai_pic_waiting),
    GENERATE(R.string.home_ai_pic_generating),
    FINISH(R.string.home_ai_pic_success),
    MODIFY(R.string.home_ai_pic_modifying),
    ERROR(R.string.home_ai_pic_failed);

    /**
     * Resource id passed in by each constant, such as R.string.home_ai_pic_failed for ERROR.
     */
    public final int labelRes;
    private static final EnumEntries<AiPicStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AiPicStatus> getEntries() {
        return ENTRIES;
    }

    private AiPicStatus(int labelRes) {
        this.labelRes = labelRes;
    }
}

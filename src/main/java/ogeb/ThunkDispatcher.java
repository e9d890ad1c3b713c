/*
 * Binds a PageRecorder and a content callback into a no-argument action whose kind selects a
 * click-tracking helper. 0 picks the business helper, 1 picks the join-us helper, and any other
 * value picks the profile helper in UserProfileScreenKt.
 */
package ogeb;

import analytics.PageRecorder;

import kotlin.jvm.functions.Function0;

import profile.UserProfileScreenKt;

public final class ThunkDispatcher implements Function0 {
    public final int kind;
    public final Function0 content;
    public final PageRecorder tracker;

    public ThunkDispatcher(PageRecorder tracker, Function0 content, int kind) {
        this.kind = kind;
        this.tracker = tracker;
        this.content = content;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SettingScreenKt.trackBusinessClick(tracker, content);
            case 1:
                return SettingScreenKt.trackJoinUsClick(tracker, content);
            default:
                return UserProfileScreenKt.trackProfileClick(tracker, content);
        }
    }
}

/*
 * Defers a call that passes a captured Function1 and UserProfile to one of two helpers, returning
 * that helper's result.
 */
package app.sticker;

import com.callelor.moment.common.bean.user.UserProfile;

import app.avatar.upload.AvatarUploadViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UserProfileSupplier implements Function0 {
    public final int $r8$classId;
    public final Function1 f$0;
    public final UserProfile f$1;

    public UserProfileSupplier(Function1 function1, UserProfile userProfile, int i) {
        this.$r8$classId = i;
        this.f$0 = function1;
        this.f$1 = userProfile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selector 0 routes through ProfileHeaderContentKt.notifyProfileSelected and any other
        // value uses AvatarUploadViewKt.notifyAvatarProfile, with the same two arguments either
        // way.
        switch (this.$r8$classId) {
            case 0:
                return ProfileHeaderContentKt.notifyProfileSelected(this.f$0, this.f$1);
            default:
                return AvatarUploadViewKt.notifyAvatarProfile(this.f$0, this.f$1);
        }
    }
}

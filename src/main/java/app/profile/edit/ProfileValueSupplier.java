/*
 * Wraps one AvatarViewModel and a selector in a no-argument function; each invoke runs the helper
 * the selector picks and returns its result.
 */
package app.profile.edit;

import kotlin.jvm.functions.Function0;

public final class ProfileValueSupplier implements Function0 {
    public final int $r8$classId;
    public final AvatarViewModel f$0;

    public ProfileValueSupplier(AvatarViewModel avatarViewModel, int i) {
        this.$r8$classId = i;
        this.f$0 = avatarViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selector values 0 to 2 pick ProfileEditKt helpers, and any other value falls through to
        // AvatarViewModel.runAction.
        switch (this.$r8$classId) {
            case 0:
                return ProfileEditKt.rerunOcPickedFile(this.f$0);
            case 1:
                return ProfileEditKt.avatarEditAction(this.f$0);
            case 2:
                return ProfileEditKt.avatarEditCallback(this.f$0);
            default:
                return AvatarViewModel.runAction(this.f$0);
        }
    }
}

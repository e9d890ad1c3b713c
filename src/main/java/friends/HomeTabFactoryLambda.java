/*
 * Gives a FriendsViewModel seven no-argument factories under one class: one for each selector
 * value 0 through 5, plus a default. Each branch returns whatever its HomeTabFactory helper yields
 * for the stored view model.
 */
package friends;

import kotlin.jvm.functions.Function0;

public final class HomeTabFactoryLambda implements Function0 {
    public final int switching_field;
    public final FriendsViewModel receiver;

    public HomeTabFactoryLambda(FriendsViewModel friendsViewModel, int i) {
        this.receiver = friendsViewModel;
        this.switching_field = i;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return FriendsScreenKt.HomeTabFactory$lambda$26$lambda$25(this.receiver);
            case 1:
                return FriendsScreenKt.HomeTabFactory$lambda$26$lambda$24(this.receiver);
            case 2:
                return FriendsScreenKt.HomeTabFactory$lambda$26$lambda$23(this.receiver);
            case 3:
                return FriendsScreenKt.HomeTabFactory$lambda$26$lambda$22(this.receiver);
            case 4:
                return FriendsScreenKt.HomeTabFactory$lambda$26$lambda$21(this.receiver);
            case 5:
                return FriendsScreenKt.HomeTabFactory$lambda$26$lambda$20(this.receiver);
            default:
                // Any selector outside 0 to 5 lands here. Unlike the other branches, this helper
                // lives on FriendsViewModel rather than FriendsScreenKt.
                return FriendsViewModel.HomeTabFactory$lambda$26$lambda$19(this.receiver);
        }
    }
}

/*
 * Binds a FriendsViewModel to three one-argument callbacks used by the friends HomeContainer. The
 * selector decides the expected argument: 0 takes a Pair, 1 a UserInitParam, and any other value a
 * Boolean that is unboxed. Each argument is passed with the view model to its own helper.
 */
package friends;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import app.state.model.UserInitParam;

public final class HomeStateLambda implements Function1 {
    public final int switching_field;
    public final FriendsViewModel $homeState;

    public HomeStateLambda(FriendsViewModel friendsViewModel, int i) {
        this.$homeState = friendsViewModel;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return FriendsScreenKt.HomeContainer$lambda$43$lambda$28$lambda$27(this.$homeState, (Pair) obj);
            case 1:
                return FriendsScreenKt.HomeContainer$lambda$43$lambda$32$lambda$31(this.$homeState, (UserInitParam) obj);
            default:
                return FriendsScreenKt.HomeContainer$lambda$43$lambda$30$lambda$29(this.$homeState, ((Boolean) obj).booleanValue());
        }
    }
}

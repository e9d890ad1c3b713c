/*
 * Packs a result callback and a follow type into a no-argument function. Selector 0 routes the
 * call to one FollowTabPage helper and any other value to a second one. Both helpers receive the
 * callback and the follow type, and their result is returned.
 */
package follow.widget;

import com.callelor.moment.common.bean.user.FollowType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FollowTypeLambda implements Function0 {
    public final int switching_field;
    public final FollowType followType;
    public final Function1 onResult;

    public FollowTypeLambda(Function1 function1, FollowType followType, int i) {
        this.onResult = function1;
        this.followType = followType;
        this.switching_field = i;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return FollowTabPageKt.FollowTabPage$lambda$9$lambda$8$lambda$6$lambda$4(this.onResult, this.followType);
            default:
                return FollowTabPageKt.FollowTabPage$lambda$13$lambda$12(this.onResult, this.followType);
        }
    }
}

/*
 * Turns a one-argument user callback plus a captured BaseUserInfo into a no-argument function that
 * calls the callback with that user and returns Unit.
 */
package follow.widget;

import com.callelor.moment.common.bean.user.BaseUserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UserInfoCallbackLambda implements Function0 {
    public final int selector;
    public final Function1 callback;
    public final BaseUserInfo userInfo;

    public UserInfoCallbackLambda(Function1 function1, BaseUserInfo baseUserInfo, int selector) {
        this.callback = function1;
        this.userInfo = baseUserInfo;
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Both branches perform the same call, so the selector does not change what happens.
        switch (this.selector) {
            case 0:
                this.callback.invoke(this.userInfo);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.userInfo);
                return Unit.INSTANCE;
        }
    }
}

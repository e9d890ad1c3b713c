/*
 * Captures a user, a click callback and a MutableState, so that a no-argument click handler can
 * pass all three to a card helper. Selector 0 forwards to the FollowItem helper in this package.
 * Any other value forwards to the SearchUserLambda helper from the role-search UI. The function
 * returns whatever that helper returns.
 */
package follow.widget;

import androidx.compose.runtime.MutableState;

import com.callelor.moment.common.bean.user.BaseUserInfo;

import kotlin.jvm.functions.Function0;

import app.rolesearch.ui.SearchUserLambda;

public final class UserInfoClickLambda implements Function0 {
    public final int switching_field;
    public final MutableState expandedState;
    public final Function0 onClick;
    public final BaseUserInfo userInfo;

    public UserInfoClickLambda(BaseUserInfo baseUserInfo, Function0 function0, MutableState mutableState, int i) {
        this.userInfo = baseUserInfo;
        this.onClick = function0;
        this.expandedState = mutableState;
        this.switching_field = i;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return FollowItemKt.FollowItem$lambda$22$lambda$18$lambda$15$lambda$14(this.userInfo, this.onClick, this.expandedState);
            default:
                return SearchUserLambda.UserInfoCard$lambda$18$lambda$15$lambda$14$lambda$13(this.userInfo, this.onClick, this.expandedState);
        }
    }
}

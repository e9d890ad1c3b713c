/*
 * Applies a successful follow-list fetch result to a FollowTabData value as a one-argument
 * transform. The selector picks the merge: 0 for the initial load in FollowListViewModel, 1 for
 * load-more, and any other value for refresh. Each merge receives the stored result and the
 * current tab data.
 */
package follow;

import app.usecase.GetFollowListUseCase;

import kotlin.jvm.functions.Function1;

public final class TabDataLambda implements Function1 {
    public final int switching_field;
    public final GetFollowListUseCase.GetFollowListResult.Success usersData;

    public TabDataLambda(GetFollowListUseCase.GetFollowListResult.Success users, int i) {
        this.usersData = users;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return FollowListViewModel.loadFollowList$lambda$14(this.usersData, (FollowTabData) obj);
            case 1:
                return FollowListLoadMore.loadMoreFollowList$lambda$22$lambda$21(this.usersData, (FollowTabData) obj);
            default:
                return FollowListRefresh.refresh$lambda$18$lambda$17(this.usersData, (FollowTabData) obj);
        }
    }
}

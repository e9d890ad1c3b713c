/*
 * Receives follow-state change events from a flow and forwards each target user id and following
 * flag to the held SearchViewModel. emit never suspends and always returns Unit.
 */
package app.feed;

import app.event2.FollowEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FollowStatusCollector implements FlowCollector {
    public final SearchViewModel viewModel;

    public FollowStatusCollector(SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Any emitted value that is not a FollowingStatusChanged throws ClassCastException here.
        FollowEvent.FollowingStatusChanged followingStatusChanged = (FollowEvent.FollowingStatusChanged) value;
        String targetUserId = followingStatusChanged.targetUserId;
        boolean isFollowing = followingStatusChanged.isFollowing;
        SearchViewModel searchViewModel = this.viewModel;
        SearchViewModel._access$updateUserFollowStatus(searchViewModel, targetUserId, isFollowing);
        return Unit.INSTANCE;
    }
}

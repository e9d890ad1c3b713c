/*
 * Consumes follow-status events from a flow and applies each one to the HomeViewModel. It logs the
 * target user and the new status, updates the creator's follow status, and also removes that
 * user's friends-only stories when the event reports an unfollow. emit returns Unit without
 * suspending.
 */
package app.home;

import app.event2.FlowEvent;
import app.event2.FollowEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import lacp.LogUtils;

public final class FollowEventCollector implements FlowCollector {
    public final HomeViewModel viewModel;

    public FollowEventCollector(HomeViewModel homeViewModel) {
        this.viewModel = homeViewModel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object event, Continuation continuation) {
        // Every emitted value is cast to FollowEvent.FollowingStatusChanged, so the upstream flow
        // must emit only that event type; any other FlowEvent throws ClassCastException out of
        // emit.
        FollowEvent.FollowingStatusChanged followingStatusChanged = (FollowEvent.FollowingStatusChanged) ((FlowEvent) event);
        LogUtils logUtils = LogUtils.INSTANCE;
        String targetUserId = followingStatusChanged.getTargetUserId();
        boolean isFollowing = followingStatusChanged.isFollowing();
        String message = "subscribeToFollowEvents: 接收到关注状态变化事件, targetUserId="
                + targetUserId + ", isFollowing=" + isFollowing;
        logUtils.getClass();
        // Logged at debug level under the HomeViewModel tag, with the target id and the boolean
        // status appended to the message.
        logUtils.debug("HomeViewModel", message);
        HomeViewModel homeViewModel = this.viewModel;
        // The follow status is updated for both follow and unfollow events; only the story removal
        // below depends on isFollowing.
        homeViewModel.updateCreatorFollowStatus(targetUserId, isFollowing);
        // Unfollowing also drops the creator's friends-only stories
        if (!isFollowing) {
            homeViewModel.removeFriendsOnlyStories(targetUserId);
        }
        return Unit.INSTANCE;
    }
}

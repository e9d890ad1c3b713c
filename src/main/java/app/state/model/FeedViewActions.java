package app.state.model;

import com.callelor.moment.common.bean.user.BaseStory;

import app.action.ActionRequest;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Exposes feed, story, item, comment and like state as read-only StateFlows, alongside the feed
 * operations.
 */
public interface FeedViewActions {
    StateFlow getFeedState();

    StateFlow getStoryState();

    StateFlow getItemState();

    StateFlow getCommentState();

    StateFlow getLikeState();

    void showStory(BaseStory story);

    void applyAction(ActionRequest action);

    void updateComment(int index, int value, String text);

    void setFollowState(int position, String userId, boolean followed);

    void removeItem(int itemId);

    void openStory(BaseStory story);

    void setLoading(boolean isLoading);

    void reportItem(int position, String label);
}

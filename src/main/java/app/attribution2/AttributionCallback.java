package app.attribution2;

import com.callelor.moment.common.bean.user.BaseStory;

/**
 * Where an attribution leads: AttributionManager calls back here to open the home page or the
 * attributed story.
 */
public interface AttributionCallback {
    void navigateToHome(String source);

    void navigateToStory(BaseStory story);
}

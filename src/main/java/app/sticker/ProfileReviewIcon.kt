package app.sticker

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R

/**
 * Review-status badge. A badge is drawn only for review statuses 1 (pending) and 3 (rejected);
 * only the rejected one carries the reject icon. An omitted status is taken from [story].
 */
@Composable
fun ProfileReviewIcon(
    modifier: Modifier = Modifier,
    story: BaseStory? = null,
    reviewStatus: Int? = story?.reviewStatus,
) {
    if (reviewStatus == 3 || reviewStatus == 1) {
        val icon = if (reviewStatus == 3) R.drawable.icon_story_reject else 0
        val label = if (reviewStatus == 1) {
            stringResource(R.string.home_review_status_pending)
        } else {
            stringResource(R.string.home_review_status_rejected)
        }
        StatusIcon(modifier, icon, label)
    }
}

@Composable
@Preview
fun ProfileReviewIconPreview() {
    ProfileReviewIcon(story = BaseStory(reviewStatus = 3))
}

/*
 * Packs a boolean, an int and two objects into a one-argument callback used by several screens. On
 * invoke, kind decides how the stored slots are cast and in what order they reach the target,
 * along with the incoming argument: a picked media file, a text field value, follow tab data or a
 * playback tracker. A wrong argument type for the kind makes a cast throw ClassCastException.
 */
package app.zendario.customstyle;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.input.TextFieldValue;

import zendario.input.ZendaRioInputBarKt;
import app.gallery.MediaStoreFile;
import app.story.StoryFeedCardKt2;
import app.obtato.StoryPlaybackTracker;
import follow.FollowTabData;
import follow.ToggleFollowLambda;

import com.callelor.moment.common.bean.user.BaseUserInfo;
import com.callelor.moment.common.bean.user.FollowType;

import kotlin.jvm.functions.Function1;

// Each kind selects one of several merged lambda bodies.
public final class IndexedFlagThunk implements Function1 {
    /**
     * The object slots are untyped so one class can serve every kind; their meaning is set only by
     * the case that reads them.
     */
    public final int count;
    public final boolean flag;
    public final int kind;
    public final Object second;
    public final Object first;

    /**
     * General constructor; second is declared as State, so it fits the kinds whose second slot is
     * a state object, which are 0, 1 and the default.
     */
    public IndexedFlagThunk(boolean flag, int count, Object first, State second, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.count = count;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                boolean allowMultiple = this.flag;
                int maxSelectCount = this.count;
                CustomStyleViewModel owner = (CustomStyleViewModel) this.first;
                MutableState mediaSelection = (MutableState) this.second;
                MediaStoreFile mediaFile = (MediaStoreFile) obj;
                return CustomStyleActions.onMediaPicked(allowMultiple, maxSelectCount, owner, mediaSelection, mediaFile);
            case 1:
                boolean compactButtons = this.flag;
                int hasGlobalEdge = this.count;
                Function1 onQuestionBubbleTextUpdated = (Function1) this.first;
                MutableState textValue = (MutableState) this.second;
                TextFieldValue fieldValue = (TextFieldValue) obj;
                return ZendaRioInputBarKt.onTextFieldValueChanged(compactButtons, hasGlobalEdge, onQuestionBubbleTextUpdated, textValue, fieldValue);
            case 2:
                boolean isFollowed = this.flag;
                int index = this.count;
                FollowType type = (FollowType) this.first;
                BaseUserInfo user = (BaseUserInfo) this.second;
                FollowTabData tabData = (FollowTabData) obj;
                // Argument order differs from slot order here: the int goes fourth, after the
                // user, and the incoming tab data goes last.
                return ToggleFollowLambda.toggleFollowState(isFollowed, type, user, index, tabData);
            // Every kind above 2, such as 3, falls here and reads first and second as two State
            // objects.
            default:
                boolean hasGlobalEdge2 = this.flag;
                int pageCount = this.count;
                State listState = (State) this.first;
                State pagerState = (State) this.second;
                StoryPlaybackTracker depsProvider = (StoryPlaybackTracker) obj;
                return StoryFeedCardKt2.updateCardPaging(hasGlobalEdge2, pageCount, listState, pagerState, depsProvider);
        }
    }

    /**
     * Fixes kind to 2 and accepts a BaseUserInfo for the second slot, which the State-typed
     * general constructor cannot take; its parameter order also differs, with the count last.
     */
    public IndexedFlagThunk(boolean flag, FollowType followType, BaseUserInfo baseUserInfo, int count) {
        this.kind = 2;
        this.flag = flag;
        this.first = followType;
        this.second = baseUserInfo;
        this.count = count;
    }
}

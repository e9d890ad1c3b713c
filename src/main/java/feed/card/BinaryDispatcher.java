/*
 * Holds only an index and turns it into one of thirty two-argument functions, casting the pair
 * passed to invoke to the types that branch needs and returning the callee's result. It captures
 * no other state, so two instances with the same index behave alike and can be reused freely. The
 * branches fall into a few shapes: drag handlers taking a pointer change and an Offset, functions
 * taking an Integer position and an item, composable bodies taking a Composer and an Integer, and
 * coroutine-context steps taking an accumulator and an Element.
 */
package feed.card;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import canvas.CanvasGestureKt;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;
import com.callelor.moment.common.bean.points.AssetRecord;
import com.callelor.moment.common.bean.topic.TopicItem;

import gift.GiftDragKt;
import gift.GiftListKt;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.cz_2;

import profile.ProfileScreenKt;

import survey.SurveyScreenKt;

import threading.ThreadContextFolds;
import threading.ThreadStateHolder;

public final class BinaryDispatcher implements Function2 {
   /**
    * Any value outside 0 to 28 selects the default branch, and nothing checks the index against
    * the argument types callers will pass.
    */
   public final int index;

   public BinaryDispatcher(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke(Object object, Object object1) {
      // Casts happen on each call, so wrong argument types for the chosen index throw
      // ClassCastException at invoke, not at construction.
      switch (this.index) {
         case 0:
            return StoryImageCardKt.onVisibilityChanged((Boolean)object, (Long)object1);
         case 1:
            return editor.EditorDragKt.onDrag((PointerInputChange)object, (Offset)object1);
         case 2:
            return creator.CreatorTracking.reportEvent((String)object, (Map)object1);
         case 3:
            return toggle.ToggleListKt.onOptionToggled((model.SelectableOption)object, (Boolean)object1);
         case 4:
            return canvas.CanvasDragKt.onDrag((PointerInputChange)object, (Offset)object1);
         case 5:
            return CanvasGestureKt.onDrag((PointerInputChange)object, (Offset)object1);
         case 6:
            return crop.CropGestureKt.onDrag((PointerInputChange)object, (Offset)object1);
         case 7:
            return gallery.GalleryListKt.onPageLoaded((paging.PageInfo)object, (List)object1);
         case 8:
            return SurveyScreenKt.saveAnswer((SaverScope)object, (question.QuestionAnswer)object1);
         case 9:
            // The Integer comes first and the item second; cases 14 and 19 through 24 use the same
            // position-then-item order.
            return onboarding.OnboardingOptionsKt.optionKey((Integer)object, (OnboardQuestionOption)object1);
         case 10:
            return ProfileScreenKt.tabTransition((AnimatedContentTransitionScope)object, (Integer)object1);
         case 11:
            return relation.RelationListKt.onRelationEvent((String)object, (String)object1);
         case 12:
            // A Composer plus an Integer is the shape of a composable lambda body; cases 13, 17
            // and 18 share it.
            return splash.SplashContentKt.content((Composer)object, (Integer)object1);
         case 13:
            return splash.SplashContentKt.footer((Composer)object, (Integer)object1);
         case 14:
            return taglist.TagListKt.tagKey((Integer)object, (tag.TagItem)object1);
         case 15:
            return notice.NoticeKt.onNoticeResult((String)object, (Boolean)object1);
         case 16:
            return share.ShareSheetKt.onShareResult((String)object, (String)object1);
         case 17:
            return empty.EmptyContentKt.titleContent((Composer)object, (Integer)object1);
         case 18:
            return empty.EmptyContentKt.actionContent((Composer)object, (Integer)object1);
         case 19:
            return topic.TopicListKt.topicKey((Integer)object, (TopicItem)object1);
         case 20:
            return history.HistoryListKt.entryKey((Integer)object, (model.FeedEntry)object1);
         case 21:
            return points.PointsScreenKt.taskKey((Integer)object, (task.TaskItem)object1);
         case 22:
            return welcome.WelcomeOptionsKt.optionKey((Integer)object, (OnboardQuestionOption)object1);
         case 23:
            return wallet.WalletRecordsKt.recordKey((Integer)object, (AssetRecord)object1);
         case 24:
            return GiftListKt.giftKey((Integer)object, (gift.GiftItem)object1);
         case 25:
            return GiftDragKt.onDrag((PointerInputChange)object, (Offset)object1);
         case 26:
            // From here on each case takes an accumulator and a CoroutineContext.Element, the
            // shape of the operation that CoroutineContext.fold applies to each element in turn.
            return coroutine.ContextCounterKt.countElement((Integer)object, (CoroutineContext.Element)object1);
         case 27:
            // The accumulator is passed uncast, so a value of any type reaches countElements.
            return ThreadContextFolds.countElements(object, (CoroutineContext.Element)object1);
         case 28:
            return ThreadContextFolds.findElement((cz_2)object, (CoroutineContext.Element)object1);
         // Covers index 29 and every out-of-range value.
         default:
            return ThreadContextFolds.updateElement((ThreadStateHolder)object, (CoroutineContext.Element)object1);
      }
   }
}

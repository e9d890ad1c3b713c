package app.home;

import com.callelor.moment.common.bean.user.BaseStory;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.comic.actions.PublishShareHelper;
import app.model2.StoryFeedItem;
import profile.StoryFeedMerger;

/**
 * 捕获 BaseStory 的单参数回调 Lambda，mode 决定参数类型与处理函数
 */
public final class StoryRefreshLambda implements Function1 {
   public final int mode;
   public final BaseStory story;

   public StoryRefreshLambda(BaseStory story, int mark) {
      super();
      this.mode = mark;
      this.story = story;
   }

   @Override
   public Object invoke(Object value) {
      // mode 0 expects a StoryFeedItem, 1 a String, and every other mode a List. Any value besides 0
      // and 1 merges a list.
      switch (this.mode) {
         case 0: {
            StoryFeedItem item = (StoryFeedItem)value;
            BaseStory story = this.story;
            return HomeViewModel.refreshStory(story, item);
         }
         case 1: {
            String text = (String)value;
            BaseStory story = this.story;
            return PublishShareHelper.reportStoryShareSuccess(story, text);
         }
         default: {
            // The list is raw, so its element types are not checked here.
            List list = (List)value;
            BaseStory story = this.story;
            return StoryFeedMerger.mergeStoryFeed(story, list);
         }
      }
   }
}

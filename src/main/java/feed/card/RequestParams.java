/*
 * Set of six final fields making up one interaction request for a feed story: the story, an id
 * string, its config, two ints and the pager host. It only holds these values and has no behavior
 * of its own.
 */
package feed.card;

import interaction.InteractionRequest;

import model.StoryConfig;
import app.model2.StoryFeedItem;

public final class RequestParams implements InteractionRequest {
   public final StoryFeedItem story;
   public final String requestId;
   public final StoryConfig config;
   public final int progress;
   public final int isRec;
   public final StoryImagePagerHost pager;

   public RequestParams(StoryFeedItem story, String requestId, StoryConfig config, int progress, int isRec, StoryImagePagerHost pager) {
      this.story = story;
      this.requestId = requestId;
      this.config = config;
      this.progress = progress;
      this.isRec = isRec;
      this.pager = pager;
   }
}

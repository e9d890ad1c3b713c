/*
 * Builds the captions for likes, comments and shares and keeps them in the composition, so they
 * are rebuilt only when a count or a caption string changes. The remember function loads the three
 * string resources, works out one combined invalid flag, and on a miss calls the formatter once
 * per count.
 */
package feed.card;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.res.StringResources_androidKt;

public abstract class FeedInteractionDisplay {
   @Composable
   @FunctionKeyMeta(
      startOffset = 373,
      endOffset = 1163,
      key = -1333704886
   )
   public static final FeedInteractionDisplayText rememberFeedInteractionDisplayText(int likeCount, int commentCount, int shareCount, Composer $composer, int $changed) {
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-1333704886, $changed, -1, "com.callelor.moment.home.page.home.feed.card.rememberFeedInteractionDisplayText (FeedInteractionDisplayText.kt:18)");
      }

      String likeLabel = StringResources_androidKt.stringResource(com.callelor.moment.home.R.string.home_feed_like, $composer, 0);
      String commentLabel = StringResources_androidKt.stringResource(com.callelor.moment.home.R.string.home_feed_comment, $composer, 0);
      String shareLabel = StringResources_androidKt.stringResource(com.callelor.moment.home.R.string.home_feed_share, $composer, 0);
      boolean likeChanged;
      // When the caller's flags already mark the like count as the same or as different, those
      // flags settle the check; only otherwise does composer.changed compare likeCount with its
      // stored value. The comment and share checks below repeat this test on their own bit groups.
      if ((($changed & 14 ^ 6) <= 4 || !$composer.changed(likeCount)) && ($changed & 6) != 4) {
         likeChanged = false;
      } else {
         likeChanged = true;
      }

      boolean commentChanged;
      if ((($changed & 112 ^ 48) <= 32 || !$composer.changed(commentCount)) && ($changed & 48) != 32) {
         commentChanged = false;
      } else {
         commentChanged = true;
      }

      boolean invalid = likeChanged | commentChanged;
      boolean shareChanged;
      if ((($changed & 896 ^ 384) <= 256 || !$composer.changed(shareCount)) && ($changed & 384) != 256) {
         shareChanged = false;
      } else {
         shareChanged = true;
      }

      invalid |= shareChanged;
      // The labels are always compared, so a changed resource string rebuilds the text even when
      // the counts are the same.
      invalid |= $composer.changed(likeLabel);
      invalid |= $composer.changed(commentLabel);
      invalid |= $composer.changed(shareLabel);
      Object display = $composer.rememberedValue();
      // An empty slot means nothing has been stored yet, so the value is built even when nothing
      // was reported as changed.
      if (invalid || display == Composer.Companion.getEmpty()) {
         display = new FeedInteractionDisplayText(toFeedInteractionDisplayText(likeCount, likeLabel), toFeedInteractionDisplayText(commentCount, commentLabel), toFeedInteractionDisplayText(shareCount, shareLabel));
         $composer.updateRememberedValue(display);
      }

      FeedInteractionDisplayText displayText = (FeedInteractionDisplayText)display;
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      return displayText;
   }

   private static final String toFeedInteractionDisplayText(int count, String fallbackLabel) {
      // Shows the number only when it is positive and falls back to the caption otherwise; for
      // example 12 gives "12", while 0 or -3 gives the caption.
      return count > 0 ? String.valueOf(count) : fallbackLabel;
   }
}

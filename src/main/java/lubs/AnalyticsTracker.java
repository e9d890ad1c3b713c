/*
 * Declares eight analytics events, covering project and single-picture edit clicks, chat input and
 * card clicks, custom-style entry shows and clicks, and style shows and clicks.
 */
package lubs;

import com.callelor.moment.common.bean.zendario.QuateVikItem;

import java.util.Map;

public interface AnalyticsTracker {
   void trackProjectEditClick(String projectId, String traceId, String parentTraceId);

   void trackGlobalChatInputClick(String traceId, String parentTraceId);

   void trackGlobalChatCardClick(String cardType, String cardId, Map extra);

   void trackCustomStyleEntryClick(String id, String entrance, String form);

   void trackCustomStyleEntryShow(String id, String entrance, String form);

   void trackSinglePicEditClick(String projectId, Integer picOffset, String picId, String traceId);

   /**
    * position is a primitive int here but a nullable Integer in trackStyleClick, where it may be
    * omitted.
    */
   void trackStyleShow(String traceId, QuateVikItem styleItem, int position, String entrance);

   void trackStyleClick(String traceId, QuateVikItem styleItem, Integer position);
}

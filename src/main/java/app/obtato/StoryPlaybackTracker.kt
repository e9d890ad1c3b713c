/*
 * Tracks playback sessions for one story and reports group-level and per-image analytics events
 * for it. handleStartPlay opens a session with a random play id. beginStoryPlayback starts a timed
 * segment and reports group play, and endPlaybackInternal closes the segment: it ends the open
 * image first, then reports group end with the elapsed time. imgPlay and imgEnd pair up through
 * start times keyed by image id. Every reporting method does nothing unless a session, a current
 * item and a running segment all exist, and a session can outlive its segments, so resumes reuse
 * the same play id.
 */
package app.obtato

import analytics.Analytics
import analytics.AppLogEventBuilder
import app.model2.PlayCommand
import app.model2.PlaySession
import app.model2.StoryFeedItem
import java.util.UUID

/**
 * 封装一组播放相关的字段和方法。
 */
class StoryPlaybackTracker(
   val storyId: String,
   /** 进入 feed 的来源页 key。 */
   private val fromPageProvider: () -> String,
   /** 当前页 key。 */
   private val currentPageProvider: () -> String,
   /** 当前时间（毫秒）。 */
   private val currentTimeMillis: () -> Long = CurrentTimeMillisFunction,
) {
   /**
    * Current session; it gates every reporting method and survives a segment end when
    * endPlaybackInternal is called with clearPlayInfo false.
    */
   internal var playInfo: PlaySession? = null
   private var currentItem: StoryFeedItem? = null
   /**
    * Clock reading at the start of the running segment, reset to 0 when the segment ends.
    */
   private var playStartMillis: Long = 0L
   /**
    * Length of the last finished segment, returned by getPlayedMillis while not playing; null
    * after a new session or segment starts.
    */
   private var playedMillis: Long? = null
   var isPlaying: Boolean = false
      private set
   /**
    * Set with isPlaying at each segment start and gates the group end report.
    */
   private var groupPlayStarted: Boolean = false
   /**
    * Image whose img_play was reported but not yet ended, so endPlaybackInternal can close it.
    */
   private var currentImage: CurrentImageInfo? = null
   /**
    * img_play start times by image id; a key present here means that image is open.
    */
   private val imgPlayStartTimes = mutableMapOf<String, Long>()

   fun handleStartPlay(event: PlayCommand.StartPlay, storyFeedItem: StoryFeedItem, preserveInitialSegment: Boolean = false) {
      // Commands aimed at other stories are ignored.
      if (event.targetStoryId != storyId) return
      // Ends a running segment under the old session's play id before the session is replaced
      // below.
      if (isPlaying) endPlaybackInternal(false)
      playInfo = PlaySession(
         playId = UUID.randomUUID().toString(),
         storyId = storyId,
         playSource = event.playSource,
         referGroupId = event.referGroupId,
         referReqId = event.referReqId,
         reportCallBack = event.reportCallBack,
      )
      playedMillis = null
      // With preserveInitialSegment true only the session opens, and timing starts on a later
      // beginStoryPlayback.
      if (!preserveInitialSegment) beginStoryPlayback(storyFeedItem)
   }

   fun beginStoryPlayback(item: StoryFeedItem) {
      // Needs an open session, and a call while already playing is a no-op, so the start time is
      // never moved.
      val info = playInfo ?: return
      if (isPlaying) return
      currentItem = item
      playStartMillis = currentTimeMillis()
      playedMillis = null
      isPlaying = true
      groupPlayStarted = true
      val story = item.story
      val params = GroupPlaybackPlayParams(
         groupId = storyId,
         authorId = story.creator?.userId,
         playId = info.playId,
         playSource = info.playSource,
         isFollowing = story.creator?.isFollowing ?: false,
         currentPage = currentPageProvider(),
         fromPage = fromPageProvider(),
         groupType = story.projectType,
         reqId = item.reqId,
         isRec = item.isRec,
         likeNum = story.likes,
         commentNum = story.comments,
         referGroupId = info.referGroupId,
         referReqId = info.referReqId,
         extraParams = mapOf(
            "template_id" to story.copyData?.templateId,
            "music_id" to story.music?.musicId,
            "music_source" to story.music?.musicSource,
            "rec_action_button" to if (story.isTemplate) "make_copy" else null,
            "question_sheet_id" to story.copyData?.questionSheetId,
            "copy_type" to (story.copyData?.copyType ?: 0),
            "is_livephoto" to if (story.dynamicStatus == 1) "1" else "0",
         ),
         reportCallBack = info.reportCallBack,
      )
      // Each started segment reports one group play, and endPlaybackInternal reports the matching
      // end.
      GroupPlaybackReporter.reportGroupPlay(params)
   }

   fun endPlaybackInternal(clearPlayInfo: Boolean = true) {
      // Returns silently when no segment is running, so repeated calls report only one end.
      val item = currentItem ?: return
      val info = playInfo ?: return
      if (!isPlaying) return

      // The open image is ended first, while currentItem and isPlaying still let imgEnd report.
      currentImage?.let { img ->
         imgEnd(img.imgId, img.imgIndex, img.imgCnt, img.photoSource, img.dynamicsParamsCallBack)
      }
      val endMillis = currentTimeMillis()
      // Clamped at zero if the clock went backwards; a start of 10_000 and an end of 12_500 give
      // 2_500.
      val playedMs = (endMillis - playStartMillis).coerceAtLeast(0L)
      playedMillis = playedMs
      if (groupPlayStarted) {
         val story = item.story
         val params = GroupPlaybackEndParams(
            groupId = storyId,
            authorId = story.creator?.userId,
            playId = info.playId,
            playSource = info.playSource,
            currentPage = currentPageProvider(),
            fromPage = fromPageProvider(),
            groupType = story.projectType,
            reqId = item.reqId,
            playDurationMs = playedMs,
            referGroupId = info.referGroupId,
            referReqId = info.referReqId,
            extraParams = mapOf(
               "template_id" to story.copyData?.templateId,
               "music_id" to story.music?.musicId,
               "music_source" to story.music?.musicSource,
               "is_livephoto" to if (story.dynamicStatus == 1) "1" else "0",
            ),
         )
         GroupPlaybackReporter.reportGroupPlayEnd(params)
      }
      isPlaying = false
      playStartMillis = 0L
      currentItem = null
      currentImage = null
      imgPlayStartTimes.clear()
      groupPlayStarted = false
      // With false the session survives, so the next segment reuses its play id.
      if (clearPlayInfo) playInfo = null
   }

   fun imgPlay(
      imgId: String,
      imgIndex: Int,
      imgCount: Int,
      photoSource: String? = null,
      dynamicsParamsCallBack: () -> Map<String, String>,
   ) {
      val item = currentItem ?: return
      val info = playInfo ?: return
      if (!isPlaying) return
      // Uses System.currentTimeMillis rather than the injected clock; imgEnd reads the same
      // source, so image durations come from one clock.
      imgPlayStartTimes[imgId] = System.currentTimeMillis()
      currentImage = CurrentImageInfo(imgId, imgIndex, imgCount, photoSource, dynamicsParamsCallBack)
      val dynamicParams = dynamicsParamsCallBack()
      val story = item.story
      AppLogEventBuilder.create("img_play")
         .put("group_id", storyId)
         .put("author_id", story.creator?.userId)
         .put("play_id", info.playId)
         .put("play_source", info.playSource)
         .put("current_page", currentPageProvider())
         .put("from_page", fromPageProvider())
         .put("from_position", "default")
         .put("group_type", story.projectType)
         .put("img_id", imgId)
         .put("img_index", imgIndex.toString())
         .put("img_cnt", imgCount.toString())
         .put("is_autoplay", dynamicParams["is_autoplay"])
         .put("template_id", story.copyData?.templateId)
         .put("req_id", item.reqId)
         .put("is_rec", item.isRec)
         .put("is_livephoto", if (story.dynamicStatus == 1) "1" else "0")
         .put("refer_req_id", info.referReqId?.takeIf { it.isNotBlank() })
         .put("photo_source", photoSource?.takeIf { it.isNotBlank() })
         .report()
   }

   fun imgEnd(
      imgId: String,
      imgIndex: Int,
      imgCount: Int,
      photoSource: String? = null,
      dynamicsParamsCallBack: () -> Map<String, String>,
   ) {
      val item = currentItem ?: return
      val info = playInfo ?: return
      if (!isPlaying) return
      // An image with no recorded start reports nothing but still clears currentImage.
      val startMs = imgPlayStartTimes.remove(imgId) ?: run {
         currentImage = null
         return
      }
      // A start of 1_000 and a now of 4_200 give 3_200 ms; negative gaps become 0.
      val duration = (System.currentTimeMillis() - startMs).coerceAtLeast(0L)
      currentImage = null
      val dynamicParams = dynamicsParamsCallBack()
      val story = item.story
      AppLogEventBuilder.create("img_end")
         .put("group_id", storyId)
         .put("author_id", story.creator?.userId)
         .put("play_id", info.playId)
         .put("play_duration_ms", duration.toString())
         .put("play_source", info.playSource)
         .put("current_page", currentPageProvider())
         .put("from_page", fromPageProvider())
         .put("from_position", "default")
         .put("group_type", story.projectType)
         .put("img_id", imgId)
         .put("img_index", imgIndex.toString())
         .put("img_cnt", imgCount.toString())
         .put("is_autoplay", dynamicParams["is_autoplay"])
         .put("template_id", story.copyData?.templateId)
         .put("req_id", item.reqId)
         .put("is_livephoto", if (story.dynamicStatus == 1) "1" else "0")
         .put("photo_source", photoSource?.takeIf { it.isNotBlank() })
         .report()
   }

   /** Reports the end of a live photo's playback on the current image of the running play. */
   fun livePhotoEnd(
      livePhotoId: String,
      imgIndex: Int,
      imgCount: Int,
      livePhotoDurationMs: Long,
      playDurationMs: Long,
      playPct: Float,
   ) {
      val item = currentItem ?: return
      val info = playInfo ?: return
      if (!isPlaying) return
      val story = item.story
      // The durations and percentage are sent as the caller gives them; only session and story
      // fields are read here.
      Analytics.event("livephoto_end")
         .putString("group_id", storyId)
         .putString("author_id", story.creator?.userId)
         .putString("req_id", item.reqId)
         .putString("current_page", currentPageProvider())
         .putString("from_page", fromPageProvider())
         .putString("from_position", "default")
         .putString("play_id", info.playId)
         .putNumber("group_type", story.projectType)
         .putBoolean("is_following", story.creator?.isFollowing ?: false)
         .putString("play_source", info.playSource)
         .putString("img_index", imgIndex.toString())
         .putString("img_cnt", imgCount.toString())
         .putString("livephoto_id", livePhotoId)
         .putNumber("livephoto_duration_ms", livePhotoDurationMs)
         .putNumber("play_duration_ms", playDurationMs)
         .putNumber("play_pct", playPct)
         .send()
   }

   /**
    * Answers only for the matching play id. While playing it returns live time since the segment
    * start, otherwise the last finished length, or null if none is recorded.
    */
   fun getPlayedMillis(playId: String?): Long? {
      val info = playInfo ?: return null
      if (info.playId != playId) return null
      return if (isPlaying) {
         // A segment started at 5_000 and read at 8_000 gives 3_000.
         val endMillis = currentTimeMillis()
         (endMillis - playStartMillis).coerceAtLeast(0L)
      } else {
         playedMillis
      }
   }

   /**
    * Null when no session is open, as is getReferReqId.
    */
   fun getPlaySource(): String? = playInfo?.playSource

   fun getReferReqId(): String? = playInfo?.referReqId

   /**
    * App 从后台回到前台：重新开始一段播放，并补报当前图片的 img_play。
    * 只在 [playInfo] 已有且当前未在播放时触发。
    */
   fun onAppForeground(
      storyFeedItem: StoryFeedItem,
      currentImageIndex: Int,
      autoPlayEnabled: Boolean,
      skipResumeBegin: Boolean = false,
   ) {
      if (playInfo == null) return
      // skipResumeBegin lets the caller suppress the restart entirely.
      if (skipResumeBegin || isPlaying) return
      beginStoryPlayback(storyFeedItem)
      val story = storyFeedItem.story
      val images = story.images
      // An out-of-range index leaves the new segment running without sending img_play.
      val image = images.getOrNull(currentImageIndex) ?: return
      // Without a url, storyId abc and index 2 give the image id abc_2.
      val imgId = image.url ?: "${storyId}_$currentImageIndex"
      // Skips img_play when that image is already open, so no second start time is recorded.
      if (imgPlayStartTimes.containsKey(imgId)) return
      // The reported index is one-based, so index 0 is sent as 1.
      imgPlay(
         imgId = imgId,
         imgIndex = currentImageIndex + 1,
         imgCount = images.size,
         photoSource = image.photoSource,
         dynamicsParamsCallBack = {
            mapOf("is_autoplay" to if (autoPlayEnabled) "1" else "0")
         },
      )
   }

   /**
    * Snapshot of the open image's img_play arguments, passed back to imgEnd when the segment ends.
    */
   private data class CurrentImageInfo(
      val imgId: String,
      val imgIndex: Int,
      val imgCnt: Int,
      val photoSource: String? = null,
      val dynamicsParamsCallBack: () -> Map<String, String>,
   )
}

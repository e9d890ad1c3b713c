/*
 * Builds the user's own chat bubbles locally, from an outgoing websocket request, before any
 * server reply arrives. It can also remove them again by request id.
 * buildGlobalChatLocalUserMessages turns one request into up to three items, all tagged with the
 * request id: a refer-image grid, a chat-input image grid and a text bubble.
 * removeLocalUserMessagesByRequestId later filters out exactly those three item kinds. The two
 * image helpers drop entries with blank URLs, which keeps the image objects and their URLs in
 * matching order.
 */
package app.globalchat3

import app.zendario.form.Identifiable
import app.zendario.form.MessageKind
import app.zendario.form.UserChatInputImageGrid
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserText
import app.dispatch.StringFormatter
import com.callelor.moment.common.bean.wss.EditSuggestionRequest
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest

private const val CHARACTER_CREATION_EDIT_TEXT_PREFIX: String = "编辑"

private const val CHARACTER_CREATION_EDIT_CHARACTER_TEXT_PREFIX: String = "编辑角色"

private const val CHARACTER_CREATION_CREATE_TEXT_PREFIX: String = "创建角色"

/**
 * Returns text unchanged when data is null or text is null or blank. Otherwise it returns a prefix
 * joined to the trimmed text with a full-width colon.
 */
fun buildCharacterCreationStartText(text: String?, data: CharacterInitialData?, image: ReferImage?): String? {
   if (data != null && text != null && !text.isBlank()) {
      // The prefix depends on the image. No image gives the create prefix, an image without a
      // description gives the edit-character prefix, and otherwise it is StringFormatter.format
      // applied to the description.
      val prefix = if (image == null) CHARACTER_CREATION_CREATE_TEXT_PREFIX else (if (image.description == null) CHARACTER_CREATION_EDIT_CHARACTER_TEXT_PREFIX else StringFormatter.format("编辑", image.description));
      val trimmedText = text.trim().toString();
      val nonBlankText = if (trimmedText.isBlank()) null else trimmedText;
      // Example: text "  hi  " with no image yields the create prefix followed by "：hi".
      return if (nonBlankText == null) prefix else "${prefix}：$nonBlankText";
   }
   return text;
}

fun buildGlobalChatLocalUserMessages(
   request: WSRequest<*>,
   editMode: MessageKind,
   text: String? = null,
   interactionType: Int? = null,
   bypassAgent: Boolean = false
): List<Identifiable> {
   val requestId = request.requestId;
   // A blank request id yields no local messages, since every item needs it for its id and for
   // later removal.
   if (requestId.isBlank()) {
      return emptyList();
   } else {
      // Refer images come only from session-reply requests. Conversation images come from
      // session-reply or edit-suggestion requests.
      val referImages = if (request is GlobalChatSessionReplyRequest) request.data?.referImages ?: emptyList() else emptyList();
      val conversationImages = if (request is GlobalChatSessionReplyRequest) validConversationImages(request.data?.conversationImages) else (if (request is EditSuggestionRequest) validConversationImages(request.data?.conversationImages) else emptyList());
      // Because the images are already filtered to non-blank URLs, this URL list has the same
      // length and order as conversationImages.
      val conversationImageUrls = toImageUrls(conversationImages);
      val result = ArrayList<Identifiable>();
      // Items are added in a fixed order: refer grid, then input-image grid, then text. The
      // suffixed ids keep the three items distinct from each other.
      if (!referImages.isEmpty()) {
         result.add(
            UserReferImageGrid(
               "$requestId-refer-image",
               requestId,
               editMode = editMode,
               referImages = referImages,
               sourceAction = request.action
            )
         );
      }

      if (!conversationImageUrls.isEmpty()) {
         result.add(
            UserChatInputImageGrid(
               "$requestId-chat-input-image",
               requestId,
               editMode = editMode,
               chatInputImages = conversationImageUrls,
               conversationImages = conversationImages,
               sourceAction = request.action
            )
         );
      }

      val messageText: String? = if (text != null && !text.isBlank()) text else null;
      if (messageText != null) {
         // The text bubble uses the bare request id as its own id.
         result.add(
            UserText(
               requestId,
               messageText,
               requestId,
               editMode = editMode,
               interactionType = interactionType,
               bypassAgent = bypassAgent,
               sourceAction = request.action
            )
         );
      }

      return result;
   }
}

/**
 * Returns a new list in the original order, keeping every element that is not one of the three
 * local user-message kinds with this request id. Other item types are always kept.
 */
fun List<Identifiable>.removeLocalUserMessagesByRequestId(requestId: String): List<Identifiable> {
   val result = ArrayList<Identifiable>();

   for (element in this) {
      val matchesRequest: Boolean;
      if (element is UserText) {
         matchesRequest = element.requestId == requestId;
      } else if (element is UserReferImageGrid) {
         matchesRequest = element.requestId == requestId;
      } else {
         matchesRequest = if (element is UserChatInputImageGrid) element.requestId == requestId else false;
      }

      if (!matchesRequest) {
         result.add(element);
      }
   }

   return result;
}

/**
 * A null list gives an empty result, and images with blank URLs are skipped.
 */
fun toImageUrls(list: List<ConversationImage>?): List<String> {
   val result = ArrayList<String>();

   for (image in list ?: emptyList()) {
      val imageUrl: String?;
      if (!image.imageUrl.isBlank()) {
         imageUrl = image.imageUrl;
      } else {
         imageUrl = null;
      }

      if (imageUrl != null) {
         result.add(imageUrl);
      }
   }

   return result;
}

/**
 * Keeps the image objects themselves rather than their URLs, using the same blank-URL rule as
 * toImageUrls.
 */
fun validConversationImages(list: List<ConversationImage>?): List<ConversationImage> {
   val result = ArrayList<ConversationImage>();

   for (image in list ?: emptyList()) {
      if (!image.imageUrl.isBlank()) {
         result.add(image);
      }
   }

   return result;
}

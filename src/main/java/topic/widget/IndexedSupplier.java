/*
 * Zero-argument click or action callback: invoke passes the captured supplier to the handler
 * chosen by index and returns that handler's result. The handler, not this class, decides whether
 * and when supplier runs. Indices 0 to 28 have their own branches; any other value reaches the
 * story card's invokeIfNotNull.
 */
package topic.widget;

import kotlin.jvm.functions.Function0;

import ooll.TopicDetailHeaderKt;
import userprofile.dialog.BlockDialogKt;
import app.creator.MeScreenKt;
import points.payment.PaymentMethodItemKt;
import points.recharge.PointRechargeOverlayKt;
import app.profile.edit.ProfileEditKt;
import app.sticker.FollowTextItemKt;
import app.sticker.UserProfileTitleKt;
import app.avatar.upload.ProfileHeaderKt;
import app.avatar.upload.HeaderOcBottomCardKt;
import app.avatar.upload.ProfileHeaderLayoutKt;
import app.avatar.upload.AvatarUploadViewKt;
import share.ShareItemCardKt;
import app.home.widget2.QueueInputStateButtonKt;
import app.asr.AsrButtonKt;
import app.imagecrop.ImageCropContentKt;
import home.feed.widget.BaseStoryCardKt;

/**
 * Zero-argument callbacks that hand the captured function to the selected handler.
 */
public final class IndexedSupplier implements Function0 {
  /**
   * Picks the handler. Two instances with the same supplier but different indices route it to
   * different handlers, for example 3 and 4 for the block dialog's cancel and confirm.
   */
  public final int index;

  /**
   * Kept for the object's lifetime and handed on unchanged on every invoke; this class never calls
   * it.
   */
  public final Function0 supplier;

  public IndexedSupplier(int index, Function0 supplier) {
    this.index = index;
    this.supplier = supplier;
  }

  @Override
  public Object invoke() {
    return switch (index) {
      // Indices 0 to 2 are the topic card, story item and detail banner clicks.
      case 0 -> TopicCardKt.invokeTopicClick(supplier);
      case 1 -> TopicCardStoryItemKt.invokeClick(supplier);
      case 2 -> TopicDetailHeaderKt.invokeBannerClick(supplier);
      case 3 -> BlockDialogKt.invokeCancel(supplier);
      case 4 -> BlockDialogKt.invokeConfirm(supplier);
      case 5 -> MeScreenKt.invokeAction(supplier);
      case 6 -> PaymentMethodItemKt.invokeItemClick(supplier);
      case 7 -> PointRechargeOverlayKt.invokeToggleExpanded(supplier);
      // Indices 8 to 20 cover profile edit, title, header and header-layout callbacks, several per
      // file. Neighbouring indices within one file are distinct handlers, not aliases.
      case 8 -> ProfileEditKt.runCallback(supplier);
      case 9 -> ProfileEditKt.invokeCallback(supplier);
      case 10 -> FollowTextItemKt.invokeOnClick(supplier);
      case 11 -> UserProfileTitleKt.runCallback(supplier);
      case 12 -> UserProfileTitleKt.runCallbackAlt(supplier);
      case 13 -> UserProfileTitleKt.runCallbackOnTap(supplier);
      case 14 -> ProfileHeaderKt.invokeHeaderAction(supplier);
      case 15 -> ProfileHeaderKt.invokeInviteFriends(supplier);
      case 16 -> HeaderOcBottomCardKt.onEditImageClick(supplier);
      case 17 -> HeaderOcBottomCardKt.onEditImageOverlayClick(supplier);
      case 18 -> ProfileHeaderLayoutKt.onOcEditClick(supplier);
      case 19 -> ProfileHeaderLayoutKt.onPlaceholderInvoke(supplier);
      case 20 -> ProfileHeaderLayoutKt.invokeArea(supplier);
      case 21 -> AvatarUploadViewKt.invokeAvatarPreviewClick(supplier);
      case 22 -> ShareItemCardKt.invokeOnClick(supplier);
      case 23 -> QueueInputStateButtonKt.invokeQueueInputStateButtonOnClick(supplier);
      // Indices 24 and 25 both go to the ASR button, one through invokeOrShowBusy and the other
      // through invokeAction.
      case 24 -> AsrButtonKt.invokeOrShowBusy(supplier);
      case 25 -> AsrButtonKt.invokeAction(supplier);
      case 26 -> ImageCropContentKt.invokeBackAction(supplier);
      case 27 -> ImageCropContentKt.invokeCallback(supplier);
      case 28 -> ImageCropContentKt.invokeSave(supplier);
      default -> BaseStoryCardKt.invokeIfNotNull(supplier);
    };
  }
}

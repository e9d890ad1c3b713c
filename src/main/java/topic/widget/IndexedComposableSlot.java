/*
 * invoke forwards the captured params, the Composer and the Integer changed mask to the preview or
 * content function chosen by kind. Kinds 0 to 14 have their own branches; any other value runs the
 * voice waveform preview. The result of the chosen function is returned as is, except for kind 4.
 */
package topic.widget;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import app.points.PointDetailEmptyItemKt;
import app.points.PointsTabs;
import app.sticker.ProfileReviewIconKt;
import app.sticker.StatusIconKt;
import app.sticker.UserProfileEmptyHeaderCardKt;
import app.avatar.upload.ProfileHeaderLayoutKt;
import share.ShareDialogKt;
import share.ShareItemCardKt;
import app.share.GenericShareDialogKt;
import share.save.widget.SaveHeaderKt;
import app.home.version.ForceUpdateDialogKt;
import app.home.version.OptionalUpdateDialogKt;
import app.home.widget2.QueueInputStateButtonKt;
import app.asr.VoiceWaveViewKt;
import userprofile.dialog.BlockDialogKt;

/**
 * Composable lambdas that pass the captured int to the selected composable.
 */
public final class IndexedComposableSlot implements Function2 {
  public final int kind;

  /**
   * Captured int passed on as the first argument; for kind 4 it is used instead to build the
   * changed flags.
   */
  public final int params;

  public IndexedComposableSlot(int params, int kind) {
    this.kind = kind;
    this.params = params;
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    int params = this.params;
    Composer composer1 = (Composer) composer;
    // Unboxed before the switch, so a null changed value throws even for kind 4, which never uses
    // it.
    int changed1 = (Integer) changed;
    return switch (kind) {
      case 0 -> TopicEmptyCardKt.restartTopicEmptyCard(params, composer1, changed1);
      case 1 -> BlockDialogKt.blockDialogPreviewRecompose(params, composer1, changed1);
      case 2 -> PointDetailEmptyItemKt.emptyItemContent(params, composer1, changed1);
      case 3 -> PointsTabs.invokePointsPagerTabRowPreview(params, composer1, changed1);
      // Kind 4 ignores the passed mask. It calls the review icon preview with flags built from
      // params with its lowest bit set (params 0 gives 1 before updateChangedFlags), then yields
      // Unit itself.
      case 4 -> { ProfileReviewIconKt.ProfileReviewIconPreview(composer1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(params | 1)); yield kotlin.Unit.INSTANCE; }
      case 5 -> StatusIconKt.recomposeStatusIconPreview(params, composer1, changed1);
      case 6 -> UserProfileEmptyHeaderCardKt.invokeContent(params, composer1, changed1);
      case 7 -> ProfileHeaderLayoutKt.previewRecomposeUpdate(params, composer1, changed1);
      case 8 -> ShareDialogKt.updateShareDialogPreview(params, composer1, changed1);
      case 9 -> ShareItemCardKt.shareItemCardPreviewContent(params, composer1, changed1);
      case 10 -> GenericShareDialogKt.previewUpdate(params, composer1, changed1);
      case 11 -> SaveHeaderKt.saveHeaderPreviewBlock(params, composer1, changed1);
      case 12 -> ForceUpdateDialogKt.forceUpdatePreviewLambda(params, composer1, changed1);
      case 13 -> OptionalUpdateDialogKt.previewOptionalUpdate(params, composer1, changed1);
      case 14 -> QueueInputStateButtonKt.invokeQueueInputStateButtonPreview(params, composer1, changed1);
      default -> VoiceWaveViewKt.invokeVoiceWaveformViewPreview(params, composer1, changed1);
    };
  }
}

/*
 * Two-argument callback taking a Composer and an Integer changed mask. invoke casts the three
 * captured objects to the parameter types of the composable chosen by kind, then calls it with
 * flags, the Composer and the mask. Each kind expects fixed types in first, second and third. A
 * holder built with mismatched objects therefore fails with ClassCastException only when it is
 * invoked, not when it is constructed.
 */
package app.lazylist;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.callelor.moment.common.bean.upgrade.UpgradeData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.navigation2.ContentItem;
import app.navigation2.TopicKey;

import app.state.model.AvatarCropRequest;

import app.avatarcrop.AvatarCropScreenKt;
import avatar.AvatarPreviewFunctions;

import app.points.PointsTabs;
import app.functions.PointsViewModel;
import app.points.detail.PointsDetailOverlayKt;
import recharge.PointRechargeInitParam;

import app.avatar.upload.HeaderOcBottomCardKt;
import app.home.version.OptionalUpdateDialogKt;

import profile.ProfileActions;
import profile.UserProfileViewModel;

/**
 * Restart lambda for composables: re-invokes the selected composable with its captured arguments.
 */
public final class ComposableLambdaHolder implements Function2 {
  // Selects the composable that invoke re-invokes.
  public final int kind;

  /**
   * Positional argument whose type depends on kind: for example a Modifier for kinds 0, 3 and 6,
   * or a TopicKey for kind 1.
   */
  public final Object first;

  public final Object second;

  public final Object third;

  /**
   * Passed unchanged as the int argument ahead of the Composer in every branch.
   */
  public final int flags;

  public ComposableLambdaHolder(int flags, int kind, Object first, Object second, Object third) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.flags = flags;
  }

  /**
   * Shortcut for kind 1 that stores bottomTabRow in second and title in third, so the topic screen
   * restart receives title before bottomTabRow.
   */
  public ComposableLambdaHolder(TopicKey first, Function1 title, Function1 bottomTabRow, int flags) {
    this.kind = 1;
    this.first = first;
    this.second = bottomTabRow;
    this.third = title;
    this.flags = flags;
  }

  @Override
  public Object invoke(Object o2, Object o3) {
    return switch (kind) {
      // o2 must be the Composer and o3 an Integer; every branch uses the same order.
      case 0 -> TopicListContentKt.TopicListContentUpdate((Modifier) first, (TopicViewModel) second, (Function1) third, flags, (Composer) o2, (Integer) o3);
      case 1 -> TopicScreenKt.restartTopicScreen((TopicKey) first, (Function1) third, (Function1) second, flags, (Composer) o2, (Integer) o3);
      case 2 -> AvatarCropScreenKt.updateAvatarCropScreen((ContentItem) first, (AvatarCropRequest) second, (Function0) third, flags, (Composer) o2, (Integer) o3);
      case 3 -> AvatarPreviewFunctions.invokeAvatarPreviewContent((Modifier) first, (String) second, (ProfileActions) third, flags, (Composer) o2, (Integer) o3);
      case 4 -> PointsDetailOverlayKt.renderOverlay((PointsViewModel) first, (PointRechargeInitParam) second, (Function0) third, flags, (Composer) o2, (Integer) o3);
      case 5 -> PointsTabs.invokePointsPagerTabRow((List) first, (PagerState) second, (Function1) third, flags, (Composer) o2, (Integer) o3);
      case 6 -> HeaderOcBottomCardKt.HeaderOcBottomCardScope((Modifier) first, (UserProfileViewModel) second, (Function0) third, flags, (Composer) o2, (Integer) o3);
      // Any kind outside 0 to 6 lands here, so an unknown kind still casts first to UpgradeData.
      default -> OptionalUpdateDialogKt.OptionalUpdateDialogRestart((UpgradeData) first, (Function0) second, (Function0) third, flags, (Composer) o2, (Integer) o3);
    };
  }
}

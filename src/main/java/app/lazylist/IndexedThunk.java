/*
 * invoke runs one static factory or default callback chosen by index and returns its result. The
 * class keeps no result, so each invoke calls the chosen method again.
 */
package app.lazylist;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument factories and default callbacks, selected by index.
 */
public final class IndexedThunk implements Function0 {
  /**
   * Values 0 to 28 select a specific entry. Any other value, negative or larger, falls to the
   * default branch and returns the points recharge product list use case.
   */
  public final int index;

  public IndexedThunk(int index) {
    this.index = index;
  }

  @Override
  public Object invoke() {
    return switch (index) {
      // Indices 0 to 4 serve the topic screens: use cases for topic cards, the topic list and
      // topic detail.
      case 0 -> TopicCardViewModel.createTopicStoriesUseCase();
      case 1 -> TopicViewModel.newTopicListUseCase();
      case 2 -> topic.detail.TopicDetailViewModel.createTopicDetailUseCase();
      case 3 -> topic.detail.TopicDetailViewModel.createTopicStoriesUseCase();
      case 4 -> topic.detail.TopicDetailViewModel.createProcessOperateJumpUseCase();
      // Indices 5 to 8 return the profile screen's empty actions, and 9 to 20 the profile view
      // model's default callbacks and factories.
      case 5 -> profile.UserProfileScreenKt.emptyActionA();
      case 6 -> profile.UserProfileScreenKt.emptyActionB();
      case 7 -> profile.UserProfileScreenKt.emptyActionC();
      case 8 -> profile.UserProfileScreenKt.emptyActionD();
      case 9 -> profile.UserProfileViewModel.defaultBlockSuccess();
      case 10 -> profile.UserProfileViewModel.createShareLinkUseCase();
      case 11 -> profile.UserProfileViewModel.defaultInitializeCallback();
      case 12 -> profile.UserProfileViewModel.defaultUnblockSuccess();
      case 13 -> profile.UserProfileViewModel.defaultSyncSuccess();
      case 14 -> profile.UserProfileViewModel.createRoleRepository();
      case 15 -> profile.UserProfileViewModel.createBatchStoryUseCase();
      case 16 -> profile.UserProfileViewModel.createCharacterProfileUseCase();
      case 17 -> profile.UserProfileViewModel.createStartOnboardUseCase();
      case 18 -> profile.UserProfileViewModel.createStoryUseCase();
      case 19 -> profile.UserProfileViewModel.createBlockUserUseCase();
      case 20 -> profile.UserProfileViewModel.createModifyUserProfileUseCase();
      // Indices 21 to 23 are avatar-crop dependencies, 24 and 25 block-dialog placeholders, 26 a
      // me-screen no-op, and 27 and 28 me and onboarding factories.
      case 21 -> app.avatarcrop.AvatarCropViewModel.modifyUserProfileUseCase();
      case 22 -> app.avatarcrop.AvatarCropViewModel.mineViewModel();
      case 23 -> app.avatarcrop.AvatarCropViewModel.meViewModel();
      case 24 -> userprofile.dialog.BlockDialogKt.emptyPreviewAction();
      case 25 -> userprofile.dialog.BlockDialogKt.emptyLambda();
      case 26 -> app.creator.MeScreenKt.noOp();
      case 27 -> orfo.MeViewModel.createProfileEditViewModel();
      case 28 -> app.profile.sticker.OnboardTagViewModel.createGetOnboardTagOptionsUseCase();
      default -> app.functions.PointsViewModel.getRechargeProductListUseCase();
    };
  }
}

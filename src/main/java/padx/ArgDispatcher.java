package padx;

import com.callelor.moment.common.bean.setting.UserSettingsData;

import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import api.errors.PhotoCache;

import app.share.GenericShareDialogKt;

import app.usersettings2.UserSettingsManager;

import pycl.WxShareHelper;

import share.action.SelectableItem;

import feed.SingleFeedViewModel;

import recharge.AlbumListViewModel;
import recharge.PointRechargeViewModel;

import picker.ApiCallHandlers;
import picker.ApiCallHelper;
import picker.AlbumPickerScreenKt;

import reflection.KClassResolver;

import share.link.ShareChannelSorter;
import share.ShareDialogContentKt;

/**
 * One one-argument lambda class shared by unrelated callers. classId picks the target and fixes
 * the type p0 is cast to, so an argument of the wrong type throws ClassCastException when invoked.
 */
public final class ArgDispatcher implements Function1 {

   // Selects which target this shared lambda dispatches to.
   public final int classId;

   public ArgDispatcher(int i) {
      super();
      this.classId = i;
   }

   @Override
   public final Object invoke(Object p0) {
      // Argument types by id: 0 to 6 take an Integer, 7 a String, 8 to 11 a SelectableItem, and 12
      // and 13 a Triple. 14 and 15 take UserSettingsData, and 16 to 22 take the casts shown. Every
      // id above 22, or below 0, is cast to KClass.
      // 0 to 2 are NavigationAnimations' slide offsets: slideDownFromTop exits by minus the full
      // height, and slideInFromRight enters and exits by the full width.
      return switch(classId){
         case 0 -> -((Integer) p0);
         case 1, 2 -> (Integer) p0;
         case 3 -> TransitionSpecs.getDefaultPopTransitionSpec((Integer) p0);
         case 4 -> TransitionSpecs.getDefaultTransitionSpec((Integer) p0);
         case 5 -> TransitionSpecs.getSlideUpTransitionSpec((Integer) p0);
         case 6 -> TransitionSpecs.getSlideDownWithFadePopTransitionSpec((Integer) p0);
         case 7 -> PhotoCache.newId((String) p0);
         case 8 -> ShareDialogContentKt.shareItemKey((SelectableItem) p0);
         case 9 -> ShareDialogContentKt.utilityItemKey((SelectableItem) p0);
         case 10 -> GenericShareDialogKt.isItemEnabled((SelectableItem) p0);
         case 11 -> GenericShareDialogKt.onItemClickLambda((SelectableItem) p0);
         case 12 -> ShareChannelSorter.sortKey((Triple) p0);
         case 13 -> ShareChannelSorter.originalIndex((Triple) p0);
         case 14 -> UserSettingsManager.clearProfileBanner((UserSettingsData) p0);
         case 15 -> UserSettingsManager.clearSelroToBanner((UserSettingsData) p0);
         case 16 -> WxShareHelper.ignoreResult((WxShareHelper) p0);
         case 17 -> SingleFeedViewModel.createForClass((KClass) p0);
         case 18 -> SingleFeedViewModel.keyForClass((KClass) p0);
         case 19 -> PointRechargeViewModel.readState((AlbumListViewModel) p0);
         case 20 -> PointRechargeViewModel.readItems((AlbumListViewModel) p0);
         case 21 -> ApiCallHandlers.handle((ApiCallHelper) p0);
         case 22 -> AlbumPickerScreenKt.onApiCall((ApiCallHelper) p0);
         default -> KClassResolver.resolve((KClass) p0);
      };
   }
}

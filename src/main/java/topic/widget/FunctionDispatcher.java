/*
 * Lets one Function1 type stand in for many single-argument targets across topic, profile, points
 * and navigation code. The index is stored at construction. When invoke runs, it switches on that
 * index, casts the argument to the type the selected target takes, and returns that target's
 * result. Indexes 0 through 28 have explicit cases, and any other index falls to default. Because
 * the argument is typed only as Object, a value of the wrong type passes construction and fails
 * later with ClassCastException. No state is shared between instances, and each call depends only
 * on the index and the argument.
 */
package topic.widget;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import app.model2.ItemInfo;
import padx.NavigationAnimations;
import app.state.model.AlbumPickerInitParam;
import picker.AvatarCropParam;
import app.points.card.PointDetailCardKt;
import app.points.PointsTabs;
import app.sticker.ProfileRoleGridKt;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import java.util.List;

import kotlin.jvm.functions.Function1;

import profile.ProfileComposables;
import profile.ToggleFollowLambda;
import profile.UserProfileViewModel;

import topic.detail.TopicDetailKt;

// Single-argument lambda that forwards to the target selected by its index.
public final class FunctionDispatcher implements Function1
{
    /**
     * Set once and read on every invoke; it alone selects the target.
     */
    public final int dispatchIndex;

    /**
     * Any int is accepted here; an index outside 0 to 28 only shows its effect later, when invoke
     * runs the default target.
     */
    public FunctionDispatcher( int i )
    {
        this.dispatchIndex = i;
    }

    @Override
    public Object invoke( Object value )
    {
        // The argument's required type changes case by case, so the value passed must match the
        // type the current index expects.
        switch ( this.dispatchIndex )
        {
            case 0:
                // Expects a LazyListScope; a grid scope here would throw ClassCastException.
                return TopicLoadingContentKt.addSkeletonItems$lambda$3( (LazyListScope) value );
            case 1:
                // Many cases, such as 1, 6, 8 to 12, 15 and 18, take a LazyGridItemSpanScope.
                // Keeping the indexes apart matters even where the argument types match.
                return TopicDetailKt.TopicDetailScreen$lambda$5$lambda$4( (LazyGridItemSpanScope) value );
            case 2:
                return TopicDetailKt.TopicDetailScreen$lambda$25$lambda$24$lambda$18$lambda$13( (ItemInfo) value );
            case 3:
                // Cases 3 and 4 take different parameter types, AvatarCropParam and
                // AlbumPickerInitParam, even though both call loadUserProfileFragment targets.
                return ProfileComposables.loadUserProfileFragment$lambda$25$lambda$12( (AvatarCropParam) value );
            case 4:
                return ProfileComposables.loadUserProfileFragment$lambda$25$lambda$13( (AlbumPickerInitParam) value );
            case 5:
                return ProfileComposables.emptyDisposableEffect$lambda$39( (DisposableEffectScope) value );
            case 6:
                return ProfileComposables.ProfileTabsGrid$lambda$8( (LazyGridItemSpanScope) value );
            case 7:
                // Takes a String; a null value is passed through to the target unchanged.
                return ProfileComposables.loadUserProfileFragment$ignoreError( (String) value );
            case 8:
                return ProfileComposables.ProfileTabsGrid$lambda$9( (LazyGridItemSpanScope) value );
            case 9:
                return ProfileComposables.ProfileTabsGrid$lambda$10( (LazyGridItemSpanScope) value );
            case 10:
                return ProfileComposables.ProfileTabsGrid$lambda$27$lambda$26$lambda$23$lambda$22$lambda$20( (LazyGridItemSpanScope) value );
            case 11:
                return ProfileComposables.ProfileTabsGrid$lambda$27$lambda$26$lambda$23$lambda$22$lambda$21( (LazyGridItemSpanScope) value );
            case 12:
                return ProfileComposables.ProfileTabsGrid$lambda$27$lambda$26$lambda$23$lambda$22$lambda$19( (LazyGridItemSpanScope) value );
            case 13:
                return ProfileComposables.ProfileRoleGrid$lambda$14( (SemanticsPropertyReceiver) value );
            case 14:
                return ProfileComposables.ProfileRoleGrid$lambda$21$lambda$20( (SemanticsPropertyReceiver) value );
            case 15:
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$29( (LazyGridItemSpanScope) value );
            case 16:
                // Takes a RoleSummary, unlike the span-scope cases around it.
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$28( (RoleSummary) value );
            case 17:
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$38( (Integer) value );
            case 18:
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$34( (LazyGridItemSpanScope) value );
            case 19:
                return ProfileComposables.UserProfileRoleTabContent$lambda$17$lambda$16( (LazyGridScope) value );
            case 20:
                // Cases 20 and 21 both take a String and call UserProfileViewModel targets, so
                // only the index separates the report handling from the block handling.
                return UserProfileViewModel.defaultReportError$lambda$27( (String) value );
            case 21:
                return UserProfileViewModel.defaultBlockError$lambda$32( (String) value );
            case 22:
                // Expects a java.util.List; the element type is not checked here.
                return ToggleFollowLambda.filterVisibleItems$lambda$0( (List) value );
            case 23:
                return PointDetailCardKt.PointDetailCard$lambda$12( (LazyListScope) value );
            case 24:
                return PointDetailCardKt.PointDetailCard$lambda$13( (Integer) value );
            case 25:
                return PointsTabs.PointsTabs$lambda$5$lambda$4$lambda$2( (Integer) value );
            case 26:
                return ProfileRoleGridKt.ProfileRoleGrid$lambda$46$lambda$45( (SemanticsPropertyReceiver) value );
            case 27:
                // Cases 27, 28 and default all take an Integer and reach NavigationAnimations
                // targets; only the index picks enter, exit or pop-exit.
                return NavigationAnimations.createEnterTransition$lambda$1( (Integer) value );
            case 28:
                return NavigationAnimations.createExitTransition$lambda$3( (Integer) value );
            // Reached for index 29 and for any other index not listed above.
            default:
                return NavigationAnimations.createPopExitTransition$lambda$5( (Integer) value );
        }
    }
}

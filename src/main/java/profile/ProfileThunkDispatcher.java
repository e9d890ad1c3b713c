/*
 * Turns one view model plus a fixed index into a zero-argument callback. invoke switches on the
 * index and calls a single static target with that view model, returning the target's result.
 * Indexes 0 through 13 have explicit cases, and any other index runs the default target. All
 * targets get the same single argument, so only the index decides what happens.
 */
package profile;

import app.avatar.upload.HeaderOcBottomCardKt;
import header.HeaderOcPreviewKt;
import app.sticker.UserProfileTitleKt;

import kotlin.jvm.functions.Function0;

public final class ProfileThunkDispatcher implements Function0
{
    public final int dispatchIndex;
    public final UserProfileViewModel profile;

    /**
     * Nothing checks the index here; a value outside 0 to 13 silently picks the default target.
     */
    public ProfileThunkDispatcher( UserProfileViewModel userProfileViewModel, int i )
    {
        this.dispatchIndex = i;
        this.profile = userProfileViewModel;
    }

    @Override
    public Object invoke()
    {
        // Each case passes only the stored view model, so there are no casts and no
        // ClassCastException can come from this method.
        switch ( this.dispatchIndex )
        {
            case 0:
                return ProfileComposables.UserProfileScreen$lambda$74$lambda$57$lambda$56$lambda$37( this.profile );
            case 1:
                // Differs from case 0 only in the target it calls, so the two indexes must not be
                // swapped.
                return ProfileComposables.UserProfileScreen$lambda$92$lambda$57$lambda$56$lambda$37( this.profile );
            case 2:
                return ProfileComposables.resetOcState$lambda$22( this.profile );
            case 3:
                return ProfileComposables.ProfileRoleGrid$lambda$46$lambda$45$lambda$40( this.profile );
            case 4:
                return ProfileComposables.loadMoreProfileRoles$lambda$11( this.profile );
            case 5:
                return ProfileComposables.refreshProfileRoles$lambda$18( this.profile );
            case 6:
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$25$lambda$24( this.profile );
            case 7:
                return ProfileComposables.loadProfileupload$lambda$4( this.profile );
            case 8:
                return UserProfileViewModel.onOcCloseCommand$lambda$29( this.profile );
            case 9:
                return UserProfileTitleKt.refreshTitleStateOnLaunch$lambda$20( this.profile );
            case 10:
                return UserProfileTitleKt.refreshTitleStateOnLaunch$lambda$5( this.profile );
            case 11:
                return HeaderOcBottomCardKt.HeaderOcBottomCard$lambda$3( this.profile );
            case 12:
                return HeaderOcPreviewKt.OpenOc$lambda$32( this.profile );
            case 13:
                return HeaderOcPreviewKt.OcProfileTabSection$lambda$43( this.profile );
            default:
                // Default handles index 14 and also any unexpected index.
                return HeaderOcPreviewKt.OcProfileTabSection$lambda$8( this.profile );
        }
    }
}

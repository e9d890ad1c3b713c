/*
 * Forwards a Throwable to one of two static handlers, together with a view model and a cgj_2
 * value, both captured at construction.
 */
package profile;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.cgj_2;

public final class ProfileErrorHandler implements Function1
{
    public final int dispatchIndex;
    public final UserProfileViewModel profile;
    public final cgj_2 job;

    public ProfileErrorHandler( UserProfileViewModel userProfileViewModel, cgj_2 job, int i )
    {
        this.dispatchIndex = i;
        this.profile = userProfileViewModel;
        this.job = job;
    }

    @Override
    public Object invoke( Object value )
    {
        // Index 0 selects the loadMoreProfileRoles handler; every other index selects the
        // refreshProfileRoles one.
        switch ( this.dispatchIndex )
        {
            case 0:
                // The incoming value must be a Throwable, or the cast throws ClassCastException.
                return UserProfileViewModel.loadMoreProfileRoles$lambda$12( this.profile, this.job, (Throwable) value );
            default:
                return UserProfileViewModel.refreshProfileRoles$lambda$19( this.profile, this.job, (Throwable) value );
        }
    }
}

package profile;

import androidx.compose.runtime.MutableState;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import kotlin.jvm.functions.Function1;

/**
 * A role-item callback bound to one view model and one MutableState. All three targets get the
 * same view model, state and RoleSummary, so only the index decides the behaviour.
 */
public final class ProfileStateDispatcher implements Function1
{
    public final int dispatchIndex;
    public final UserProfileViewModel profile;

    public final MutableState state;

    public ProfileStateDispatcher( UserProfileViewModel userProfileViewModel, MutableState mutableState, int i )
    {
        this.dispatchIndex = i;
        this.profile = userProfileViewModel;
        this.state = mutableState;
    }

    @Override
    public Object invoke( Object value )
    {
        switch ( this.dispatchIndex )
        {
            case 0:
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$28$lambda$25( this.profile, this.state, (RoleSummary) value );
            case 1:
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$28$lambda$26( this.profile, this.state, (RoleSummary) value );
            // Index 2 and any other unlisted value run the lambda$27 target.
            default:
                return ProfileComposables.ProfileRoleGrid$lambda$30$lambda$28$lambda$27( this.profile, this.state, (RoleSummary) value );
        }
    }
}

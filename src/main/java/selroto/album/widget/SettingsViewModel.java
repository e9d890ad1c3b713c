package selroto.album.widget;

import androidx.lifecycle.ViewModel;

import app.usersettings.UpdateUserSettingsUseCase;

import config.AppConfigHolder;

import org.koin.core.Koin;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import provider.ProviderHolder;
import provider.Providers;

public final class SettingsViewModel extends ViewModel implements ProviderHolder {
    public static final int $stable = 8;
    /**
     * Starts from a new OnThisDayEnableUiState. readonlyState is a StateFlow view of this same
     * flow.
     */
    public final MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(new OnThisDayEnableUiState(false, 1, null));
    public final StateFlow readonlyState = FlowKt.asStateFlow(this.stateFlow);
    public final Lazy settingsRepository;
    public final Lazy updateUserSettingsUseCase$delegate;

    public SettingsViewModel() {
        AppConfigHolder.INSTANCE.getClass();
        // The lookup resolves through this object's provide(), with no qualifier and no
        // parameters. The SYNCHRONIZED mode runs it at most once, even when the first accesses are
        // concurrent.
        this.settingsRepository = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SettingsViewModel$NavigatorLookup(this, null, null));
        // The single-argument lazy uses Kotlin's default mode, which is also synchronized.
        this.updateUserSettingsUseCase$delegate = LazyKt.lazy(() -> createUpdateUserSettingsUseCase());
    }

    /**
     * Static accessor for the lazy use case. The first call creates the instance and later calls
     * return the same one.
     */
    public static final UpdateUserSettingsUseCase _access$getUpdateUserSettingsUseCase(SettingsViewModel settingsViewModel) {
        return (UpdateUserSettingsUseCase) settingsViewModel.updateUserSettingsUseCase$delegate.getValue();
    }

    public static UpdateUserSettingsUseCase createUpdateUserSettingsUseCase() {
        return updateUserSettingsUseCase_delegate$lambda$0();
    }

    private static final UpdateUserSettingsUseCase updateUserSettingsUseCase_delegate$lambda$0() {
        return new UpdateUserSettingsUseCase();
    }

    @Override
    public final Koin provide() {
        return Providers.defaultHandle();
    }
}

package app.entry;

import androidx.lifecycle.ViewModel;

import com.callelor.moment.common.utils.helper.ConfigHelper;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class AppEntryViewModel extends ViewModel {

    public static final int $stable = 8;
    public final MutableStateFlow mutableState;
    public final StateFlow readonlyState;

    public AppEntryViewModel() {
        ConfigHelper configHelper = ConfigHelper.INSTANCE;
        boolean privacyFlag = configHelper.isPrivacyAgreement();
        // An update prompt is only possible once the agreement was accepted. An acknowledged
        // current update suppresses it.
        boolean privacyUpdate = privacyFlag && !configHelper.isCurrentPrivacyUpdateAcknowledged();

        mutableState = StateFlowKt.MutableStateFlow(new AppEntryUiState(privacyFlag, privacyUpdate));
        // Callers get the read-only view, and only this class holds the mutable flow.
        readonlyState = FlowKt.asStateFlow(mutableState);
    }
}

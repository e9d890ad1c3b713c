package app.onthisday.sync

import com.callelor.moment.common.bean.setting.UserSettingsData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Map operator that projects [UserSettingsData] to its [UserSettingsData.onThisDayEnabled] flag.
 */
class OnThisDayEnabledMapper(
    private val upstream: FlowCollector<Boolean>,
) : FlowCollector<UserSettingsData> {

    /**
     * Every settings emission is forwarded, so the same flag value can repeat.
     */
    override suspend fun emit(value: UserSettingsData) {
        upstream.emit(value.onThisDayEnabled)
    }
}

/*
 * Holds the points balance and recharge product list as two state flows and fills them through use
 * cases run on the IO dispatcher. Points reload on creation, on each ScreenResumedEvent from the
 * app event stream, on an account result, and when a push labelled "asset_change" is clicked. A
 * dismiss callback resets the points to empty. Each refresh sets isRefreshing before its request
 * and clears it on either outcome, so calls that overlap are dropped. Listeners registered in init
 * are removed in onCleared.
 */
package app.functions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.account.ResultListener
import app.event2.AppEvents
import app.push.PushDispatcher
import app.push.PushMessageListener
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.home.page.userprofile.points.usecase.GetPineconesUseCase
import com.callelor.moment.home.page.userprofile.points.usecase.GetRechargeProductListUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PointsViewModel : ViewModel(), ResultListener, PushMessageListener {
    private val getRechargeProductListUseCase: GetRechargeProductListUseCase by lazy { GetRechargeProductListUseCase() }
    private val getPineconesUseCase: GetPineconesUseCase by lazy { GetPineconesUseCase() }

    /**
     * Only this class writes the state; pointsState exposes it read-only.
     */
    private val mutablePointsState = MutableStateFlow(PointsUiState())
    val pointsState: StateFlow<PointsUiState> = mutablePointsState.asStateFlow()

    private val mutableRechargeState = MutableStateFlow(RechargeProductsUiState())
    val rechargeState: StateFlow<RechargeProductsUiState> = mutableRechargeState.asStateFlow()

    init {
        AccountHelper.addResultListener(this)
        PushDispatcher.addListener(this)
        // Refresh points whenever a screen is resumed
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled; each ScreenResumedEvent calls refreshPoints,
            // which still skips when logged out or already refreshing.
            AppEvents.events.collect(ScreenResumedCollector { refreshPoints() })
        }
        // The initial load runs after the listeners are attached, so an account result arriving
        // later still triggers another refresh.
        refreshPoints()
        refreshRechargeProducts()
    }

    fun refreshPoints() {
        viewModelScope.launch {
            // Logged-out users get no request, and the state is left as is, including any earlier
            // data.
            if (!AccountHelper.isLoggedIn()) {
                return@launch
            }

            // The check and the flag update run on the main dispatcher before the first
            // suspension, so a second call made while a request is in flight sees true and
            // returns.
            if (mutablePointsState.value.isRefreshing) return@launch

            mutablePointsState.update { current ->
                current.copy(isRefreshing = true)
            }

            // The when covers both result types and each branch clears the flag; otherwise every
            // later refresh would return early.
            when (val result = withContext(Dispatchers.IO) { getPineconesUseCase.execute() }) {
                is GetPineconesUseCase.GetPineconesResult.Success -> {
                    val pineconesData = result.data
                    mutablePointsState.update { currentState ->
                        currentState.copy(
                            isRefreshing = false,
                            pineconesData = pineconesData
                        )
                    }
                }

                is GetPineconesUseCase.GetPineconesResult.Failed -> {
                    // On failure the last pineconesData stays shown.
                    mutablePointsState.update { currentState ->
                        currentState.copy(isRefreshing = false)
                    }
                }
            }
        }
    }

    fun refreshRechargeProducts() {
        viewModelScope.launch {
            // Unlike refreshPoints there is no login check, so products load for any user.
            if (mutableRechargeState.value.isRefreshing) return@launch

            mutableRechargeState.update { current ->
                current.copy(isRefreshing = true)
            }

            when (val result = withContext(Dispatchers.IO) { getRechargeProductListUseCase.execute() }) {
                is GetRechargeProductListUseCase.RechargeProductListResult.Success -> {
                    val rechargeProducts = result.products
                    mutableRechargeState.update { currentState ->
                        currentState.copy(isRefreshing = false, rechargeProducts = rechargeProducts)
                    }
                }

                is GetRechargeProductListUseCase.RechargeProductListResult.Failed -> {
                    // On failure the previous product list is kept.
                    mutableRechargeState.update { currentState ->
                        currentState.copy(isRefreshing = false)
                    }
                }
            }
        }
    }

    override fun onMessageReceived(message: PushMessage) {
        // do nothing
    }

    override fun onMessageClicked(message: PushMessage) {
        val label = message.pushMessageData?.label
        // Only "asset_change" triggers a refresh; a null or other label does nothing.
        when (label) {
            "asset_change" -> {
                refreshPoints()
            }
        }
    }

    override fun onResult(userId: String, isGuest: Boolean) {
        // userId and isGuest are ignored; any result reloads the points.
        refreshPoints()
    }

    override fun onDismiss() {
        // Replaces the whole state with its defaults, dropping pineconesData and the isRefreshing
        // flag.
        mutablePointsState.update { PointsUiState() }
    }

    override fun onCleared() {
        // Undoes the registrations made in init, so the helpers stop calling a cleared model.
        AccountHelper.removeResultListener(this)
        PushDispatcher.removeListener(this)
    }
}

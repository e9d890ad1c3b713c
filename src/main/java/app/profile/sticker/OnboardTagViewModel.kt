/*
 * Holds the onboarding tag picker's state and fills it from GetOnboardTagOptionsUseCase. Each load
 * turns isLoading on, runs the use case in viewModelScope, then either stores deduplicated, sorted
 * options or sets the error flag, and the UI reads all of it through uiState.
 */
package app.profile.sticker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ndur.GetOnboardTagOptionsUseCase
import ndur.GetOnboardTagOptionsUseCase.GetOnboardTagOptionsResult

class OnboardTagViewModel : ViewModel() {

    private val getOnboardTagOptionsUseCase: GetOnboardTagOptionsUseCase by lazy { GetOnboardTagOptionsUseCase() }

    private val _uiState = MutableStateFlow(StickerUiState())
    val uiState: StateFlow<StickerUiState> = _uiState.asStateFlow()

    /**
     * Loading starts once, on creation; syncTagOptions and loadOnboardTagOptions load again.
     */
    init {
        loadOnboardTagOptions()
    }

    /**
     * 加载引导标签选项
     */
    /**
     * Loads the options again when [forceRefresh] is set or none are held yet.
     */
    fun syncTagOptions(forceRefresh: Boolean = false) {
        if (forceRefresh || _uiState.value.options.isEmpty()) loadOnboardTagOptions()
    }

    fun loadOnboardTagOptions() {
        // isLoading is set before the coroutine launches, so calls made during a load, syncs
        // included, are dropped instead of starting a second load.
        if (_uiState.value.isLoading) return

        // 设置加载中状态
        _uiState.update { it.copy(isLoading = true, isErrorPage = false) }

        viewModelScope.launch {
            when (val result = getOnboardTagOptionsUseCase.execute()) {
                is GetOnboardTagOptionsResult.Success -> {
                    // distinctBy keeps the first option for each id; the stable sort then puts
                    // higher pinned values first and, among equals, lower weight first, so
                    // equal-pinned weights 3, 1 come out as 1, 3.
                    val options = result.data.options
                        .distinctBy { it.id }
                        .sortedWith(
                            // 优先显示 pinned 选项，其次按 weight 升序排序
                            compareByDescending<OnboardQuestionOption> { it.pinned }
                                .thenBy { it.weight }
                        )

                    _uiState.update {
                        it.copy(isLoading = false, options = options)
                    }
                }

                is GetOnboardTagOptionsResult.Failed -> {
                    // Options from an earlier success stay in place; only the flags change.
                    _uiState.update { it.copy(isLoading = false, isErrorPage = true) }
                }
            }
        }
    }
}

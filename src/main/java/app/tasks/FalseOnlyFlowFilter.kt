package app.tasks

import kotlinx.coroutines.flow.FlowCollector

/** Forwards only `false` values to [downstream]. */
class FalseOnlyFlowFilter(val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {

  override suspend fun emit(value: Boolean) {
    // True values are dropped.
    if (!value) downstream.emit(value)
  }
}

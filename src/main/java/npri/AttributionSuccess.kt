package npri

/**
 * Attribution success
 */
data object Success : ReportAdAttributionUseCase.AttributionResult()

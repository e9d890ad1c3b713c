package app.tracking

import api.bridge.ApiListener

/**
 * pageIdProvider must always return a non-null page id.
 */
internal class PageDiagnosticsBinder(
    private val diagnostics: FenbeLixDiagnostics,
    private val pageIdProvider: () -> String,
) : ApiListener

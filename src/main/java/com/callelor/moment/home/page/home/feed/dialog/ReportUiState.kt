/*
 * Holds the report dialog's state as one immutable snapshot: the current target kind, separate
 * reason lists and nullable selections per target, typed text and email, and flags for which
 * inputs show.
 */
package com.callelor.moment.home.page.home.feed.dialog

import app.report.TargetKind

data class ReportUiState(
    val reportMode: TargetKind = TargetKind.STORY,
    val obtaToItems: List<ReportItem> = emptyList(),
    val userReportItems: List<ReportItem> = emptyList(),
    val commentReportItems: List<ReportItem> = emptyList(),
    val storySelectedItem: ReportItem? = null,
    val userSelectedItem: ReportItem? = null,
    val commentSelectedItem: ReportItem? = null,
    val reportDescription: String = "",
    val reportEmail: String = "",
    val showDescriptionInput: Boolean = false,
    val showCopyrightForm: Boolean = false,
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
)

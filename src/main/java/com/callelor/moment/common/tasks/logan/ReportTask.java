/*
 * Function0 that, when invoked, builds the upload headers for the stored ReportContext and returns
 * ReportContext.buildUploadHeaders's result.
 */
package com.callelor.moment.common.tasks.logan;

import kotlin.jvm.functions.Function0;

public final class ReportTask implements Function0 {
  public final ReportContext task;

  public ReportTask(final ReportContext task) {
    this.task = task;
  }

  @Override
  public final Object invoke() {
    return ReportContext.buildUploadHeaders(this.task);
  }
}

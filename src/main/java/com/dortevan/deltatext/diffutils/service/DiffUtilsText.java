package com.dortevan.deltatext.diffutils.service;

import com.dortevan.deltatext.api.ReportOptions;
import com.dortevan.deltatext.diffutils.input.InputFile;

/**
 * The facade for performing a diff and computing its report.
 */
public interface DiffUtilsText {
	/**
	 * Compute and return a diff report with the differences between the files
	 */
	public DiffUtilsSummary computeDeltaDiffUtils(final InputFile source, final InputFile target,
		ReportOptions reportOptions);
}

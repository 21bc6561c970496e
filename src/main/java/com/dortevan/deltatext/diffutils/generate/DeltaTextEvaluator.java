package com.dortevan.deltatext.diffutils.generate;

import com.dortevan.deltatext.api.CompareRequest;
import com.dortevan.deltatext.api.ReportOptions;
import com.dortevan.deltatext.diffutils.service.DiffUtilsSummary;

/**
 * Each call handles one source/target pair; the returned summary carries the report text and a
 * single numeric stat.
 */
public interface DeltaTextEvaluator {
	/**
	 * A request has been made to compare two files (source and target).
	 * Compute and return a diff summary with the differences between the files.
	 */
	DiffUtilsSummary evaluate(CompareRequest compareRequest, ReportOptions reportOptions);
}

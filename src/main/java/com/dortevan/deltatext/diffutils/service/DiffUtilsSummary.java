package com.dortevan.deltatext.diffutils.service;

/**
 * Diff summary. Contains the diff report and associated stats object.
 */
public interface DiffUtilsSummary {

	public String getReportString();

	/**
	 * Boxed Double; the implementation always fills it from a primitive, so it is never null
	 * there.
	 */
	public Double getStats();
}

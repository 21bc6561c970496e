/*
 * Declares the single operation that compares a request's source and target by word counts.
 */
package com.dortevan.deltatext.charreporting;

import com.dortevan.deltatext.api.CompareRequest;

import java.io.IOException;

public interface DeltaTextCharCompare {
	public DeltaTextCharResponse computeDeltaCharDiffs(CompareRequest request) throws IOException;

}

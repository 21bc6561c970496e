package com.dortevan.deltatext.diffutils.input

/**
 * This interface represents an InputFile that indicates which tokens should be ignored for display.
 */
interface InputFileWithIgnoredTokens extends InputFile {

	/**
	 * Gets the split points of the tokens to be displayed.
	 *
	 * Each pair of consecutive values represents the beginning (inclusive) and ending (exclusive) of a set
	 * of tokens that should be displayed. Tokens outside the ranges given in these pairs should be ignored for
	 * display.
	 */
	int[] getDiffSplitPoints()

}

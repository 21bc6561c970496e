package com.dortevan.deltatext.diffutils.input

/**
 * This interface represents anything for which validation must be performed.
 */
public interface Validatable {

	/**
	 * Checks the state of the object and determines whether it's valid.
	 *
	 * @return true if the object is in a valid state, false otherwise
	 */
	boolean isValid()

}

package com.dortevan.deltatext.diffutils.differencing;

import com.dortevan.deltatext.diffutils.input.InputFile;
import com.dortevan.deltatext.diffutils.wrapper.DeltaClosure;

/**
 * Performs the differencing with DiffUtils.
 *
 */
public interface DiffUtilsDifferencer {

    /**
     * Calculates the differences between the source and target files with DiffUtils.
     *
     * @param source the source file to be compared
     * @param target the target file to be compared
     * @return the differences with list of deltas
     */

    DeltaClosure differenceDiffUtils(final InputFile source,
                                     final InputFile target);

}

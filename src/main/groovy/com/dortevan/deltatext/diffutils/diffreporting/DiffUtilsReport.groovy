package com.dortevan.deltatext.diffutils.diffreporting

import com.dortevan.deltatext.diffutils.input.InputFile
import com.dortevan.deltatext.diffutils.service.DiffUtilsSummary
import com.dortevan.deltatext.diffutils.wrapper.DeltaClosure

/**
 * Interface handling DiffUtils report generation
 */
interface DiffUtilsReport {
    /**
     * Creates report on differences of two input files.
     * @param source Source input file for diff
     * @param target Target input file for diff
     * @param deltaClosure Computed differences between source and target
     * @return DiffUtilsSummary Contains two data: difference report on text and percentage match
     */
    DiffUtilsSummary report(InputFile source, InputFile target, DeltaClosure deltaClosure)
}

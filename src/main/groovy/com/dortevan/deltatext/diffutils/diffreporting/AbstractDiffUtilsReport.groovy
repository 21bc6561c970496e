/*
 * Builds the comparison report in two template passes. First the subclass's content template
 * renders the chunks built from the delta closure. That output then goes into the shared
 * compare-report template along with page orientation, style, HTML-escaped file names and the
 * match percentage. The result pairs the rendered report with the unformatted percentage.
 */
package com.dortevan.deltatext.diffutils.diffreporting

import com.dortevan.deltatext.diffutils.input.InputFile
import com.dortevan.deltatext.diffutils.service.DiffUtilsSummary
import com.dortevan.deltatext.diffutils.service.DiffUtilsSummaryImpl
import com.dortevan.deltatext.diffutils.wrapper.DeltaClosure
import com.dortevan.deltatext.velocity.VelocityConstants
import com.dortevan.deltatext.velocity.VelocityUtils

import org.apache.commons.lang3.StringEscapeUtils

abstract class AbstractDiffUtilsReport implements DiffUtilsReport {

    @Override
    DiffUtilsSummary report(InputFile source, InputFile target, DeltaClosure deltaClosure) {
        double percentage = ReportUtils.getPercentMatch(deltaClosure)
        def paramMap = [
                pageOrientation: pageOrientation,
                dynamicStyle: style,
                sourceName: StringEscapeUtils.escapeHtml4(source.name),
                targetName: StringEscapeUtils.escapeHtml4(target.name),
                percentageMatch: String.format("%2.5f%%", percentage),
                content: getReportContent(deltaClosure)
        ]

        def report = VelocityUtils.populateTemplate(VelocityConstants.COMPARE_REPORT, paramMap)

        return new DiffUtilsSummaryImpl(report, percentage)
    }

    abstract String getPageOrientation()

    abstract String getStyle()

    abstract String getVelocityTemplateName()

    private String getReportContent(DeltaClosure deltaClosure) {
        // The abbreviate flag is passed through to the content template unchanged.
        def paramMap = [abbreviate: deltaClosure.abbreviate, chunks: ReportUtils.buildChunks(deltaClosure)]
        VelocityUtils.populateTemplate(velocityTemplateName, paramMap)
    }
}

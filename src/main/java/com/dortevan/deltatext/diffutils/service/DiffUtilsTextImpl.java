/*
 * Diffs two prepared input files, sets the abbreviation option on the resulting delta closure, and
 * passes the closure to a reporter picked by layout. The reporter takes its settings from the
 * report style held by this instance.
 */
package com.dortevan.deltatext.diffutils.service;

import com.dortevan.deltatext.api.ReportLayoutType;
import com.dortevan.deltatext.api.ReportOptions;
import com.dortevan.deltatext.diffutils.differencing.DiffUtilsDifferencer;
import com.dortevan.deltatext.diffutils.differencing.DiffUtilsDifferencerImpl;
import com.dortevan.deltatext.diffutils.diffreporting.DiffUtilsReport;
import com.dortevan.deltatext.diffutils.diffreporting.DiffUtilsReportInline;
import com.dortevan.deltatext.diffutils.diffreporting.DiffUtilsReportSideBySide;
import com.dortevan.deltatext.diffutils.input.InputFile;
import com.dortevan.deltatext.diffutils.wrapper.DeltaClosure;
import com.dortevan.deltatext.jaxb.ReportStyle;
import com.dortevan.deltatext.service.ConfigUtils;

import org.apache.log4j.Logger;

public class DiffUtilsTextImpl implements DiffUtilsText {
    private static final Logger LOG = Logger.getLogger(DiffUtilsText.class);
    private final ReportStyle reportStyle;

    /**
     * Uses the report style from the configuration.
     */
    public DiffUtilsTextImpl() {
        // The no-argument form reads ReportStyle from configuration once, when the instance is
        // built.
        this(ConfigUtils.getConfig(ReportStyle.class));
    }

    /**
     * Uses the given report style.
     */
    public DiffUtilsTextImpl(final ReportStyle reportStyle) {
        this.reportStyle = reportStyle;
    }

    @Override
    public DiffUtilsSummary computeDeltaDiffUtils(final InputFile source, final InputFile target,
            final ReportOptions reportOptions) {

        // A new differencer is created on each call, so the report style is the only state carried
        // between calls.
        DiffUtilsDifferencer differencer = new DiffUtilsDifferencerImpl();
        DeltaClosure deltaClosure = differencer.differenceDiffUtils(source, target);
        // The abbreviation flag is set on the closure before reporting, so the reporter sees it
        // when it renders.
        deltaClosure.setAbbreviate(reportOptions.isAbbreviate());

        DiffUtilsSummary reportSummary = generateSummary(
                reportOptions.getLayoutType(), source, target, deltaClosure);

        LOG.debug("<<<computeDelta");
        return reportSummary;
    }

    private DiffUtilsSummary generateSummary (ReportLayoutType reportLayout,
            InputFile sourceFile, InputFile targetFile, DeltaClosure deltaClosure) {

        DiffUtilsReport reporter = null;
        // The layout picks which part of the report style is used: INLINE uses the inline
        // settings, and SIDE_BY_SIDE uses the side-by-side settings.
        switch (reportLayout) {
        case INLINE:
            reporter = new DiffUtilsReportInline(reportStyle.getInline());
            break;
        case SIDE_BY_SIDE:
            reporter = new DiffUtilsReportSideBySide(reportStyle.getSideBySide());
            break;
        default:
            break;
        }

        return reporter.report(sourceFile, targetFile, deltaClosure);
    }
}

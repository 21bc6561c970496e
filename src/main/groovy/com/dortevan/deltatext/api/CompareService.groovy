/*
 * Runs a comparison by handing the request and report options to a new evaluator, then turns the
 * HTML report string into UTF-8 bytes or a PDF and wraps those bytes and the match statistic in an
 * anonymous response.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.diffutils.diffreporting.ReportUtils
import com.dortevan.deltatext.diffutils.generate.DeltaTextEvaluatorImpl2

import java.nio.charset.StandardCharsets

class CompareService implements Serializable {
    CompareResponse compare(
            CompareRequest request,
            ReportFileFormat reportFileFormat,
            ReportOptions reportOptions) {
        def evaluator = new DeltaTextEvaluatorImpl2()

        def result = evaluator.evaluate(request, reportOptions)

        byte[] reportBytes = null
        // A null format, or one matched by neither case, leaves reportBytes null.
        switch (reportFileFormat) {
            case ReportFileFormat.HTML:
                reportBytes = result.reportString.getBytes(StandardCharsets.UTF_8)
                break
            case ReportFileFormat.PDF:
                reportBytes = ReportUtils.convertHtmlToPDF(result.reportString)
                break
        }

        new CompareResponse() {
            Double percentMatch = result.stats
            byte[] report = reportBytes
        }
    }
}

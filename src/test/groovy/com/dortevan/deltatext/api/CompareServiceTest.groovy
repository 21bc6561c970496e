/*
 * Runs CompareService end to end on two short texts through TestDocuments.compare. It checks that
 * the HTML and PDF reports carry the same percent match and that a request's report style reaches
 * the HTML CSS. Comparing a file set twice must write one log line per run, each carrying its user
 * info. A JUnit TemporaryFolder holds the input files, and a log4j WriterAppender on the
 * evaluator's logger captures the log lines.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.compare.model.ReportType
import com.dortevan.deltatext.compare.model.TrivialCompareFile
import com.dortevan.deltatext.diffutils.generate.DeltaTextEvaluatorImpl2
import com.dortevan.deltatext.jaxb.ReportStyle
import com.dortevan.deltatext.jaxb.Style
import com.dortevan.deltatext.logging.LDAPUserLogInfo
import com.dortevan.deltatext.logging.WebServiceUserLogInfo

import org.apache.log4j.Logger
import org.apache.log4j.WriterAppender
import org.apache.log4j.SimpleLayout
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static com.dortevan.deltatext.TestDocuments.compare
import static com.dortevan.deltatext.TestDocuments.item

class CompareServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    /**
     * The two texts differ in two places: brown becomes red, and lazy is dropped.
     */
    static final SOURCE = 'The quick brown fox jumps over the lazy dog.'
    static final TARGET = 'The quick red fox jumps over the dog.'

    @Test
    void reportsPercentMatchAsHtmlAndPdf() {
        def html = compare(item('a.txt', SOURCE), item('b.txt', TARGET))
        def report = new String(html.report, 'UTF-8')
        // The check ties the figure printed in the report to the response value, formatted to five
        // decimals with a percent sign.
        assert html.percentMatch < 100 && report.contains(String.format('%2.5f%%', html.percentMatch))
        assert report.contains('class="delete">brown</span>') && report.contains('class="insert">red</span>')
        // The closure keeps only the captured anchor name, so the list holds the change anchors in
        // report order.
        assert report.findAll(/href="#(change\d+)"/) { it[1] } == ['change2', 'change3']
        // Identical inputs must give exactly 100, not merely a value close to it.
        assert compare(item('a.txt', SOURCE), item('b.txt', SOURCE)).percentMatch == 100

        def pdf = compare(item('a.txt', SOURCE), item('b.txt', TARGET), ReportFileFormat.PDF)
        // A PDF starts with the bytes %PDF-. ISO-8859-1 maps each byte to one char, so the first
        // five bytes can be compared as text.
        assert new String(pdf.report, 0, 5, 'ISO-8859-1') == '%PDF-' && pdf.percentMatch == html.percentMatch
    }

    @Test
    void aRequestReportStyleOverridesTheConfiguredOne() {
        def style = { String css -> new Style(css: css) }
        // The other inline styles get empty CSS. Deleted and inserted text get distinct colours,
        // so the overriding rule can be found in the report.
        def reportStyle = new ReportStyle(inline: new ReportStyle.Inline(matchingText: style(''), fontStyle: style(''),
                pointSize: style(''), deletedText: style('color: #123456;'), insertedText: style('color: #654321;')))
        def response = compare(item('a.txt', SOURCE), item('b.txt', TARGET), ReportFileFormat.HTML, new SimpleCompareRequest().setReportStyle(reportStyle))
        assert new String(response.report, 'UTF-8').contains('.delete { color: #123456; }')
    }

    @Test
    void aCompareFileSetIsComparedAndLoggedWithItsUser() {
        def source = folder.newFile('a.txt'), target = folder.newFile('b.txt')
        source.text = SOURCE
        target.text = TARGET
        def log = new StringWriter()
        def appender = new WriterAppender(new SimpleLayout(), log)
        // The appender is removed in the finally block, so later tests do not write into this
        // StringWriter.
        Logger.getLogger(DeltaTextEvaluatorImpl2).addAppender(appender)
        try {
            def reportType = new ReportType()
            def fileSet = TrivialCompareFile.createTrivialFileSet(source, target, reportType, null)
            // The same file set is compared twice, first with LDAP user info and then with web
            // service user info.
            fileSet.userLogInfo = new LDAPUserLogInfo(userId: 'u1', email: 'u1@example.com', firstName: 'Ann')
            assert new CompareService().compare(fileSet, ReportFileFormat.HTML, reportType).percentMatch < 100
            fileSet.userLogInfo = new WebServiceUserLogInfo('u2', null)
            new CompareService().compare(fileSet, ReportFileFormat.HTML, reportType)
        } finally {
            Logger.getLogger(DeltaTextEvaluatorImpl2).removeAppender(appender)
        }
        def lines = log.toString().readLines()
        // Each compare call adds exactly one line.
        assert lines.size() == 2
        // The numbers after the file names equal the word counts of SOURCE (9) and TARGET (8). The
        // LDAP run logs the SideBySide layout, the Standalone kind and the user's fields.
        assert lines[0] ==~ /INFO - a\.txt\|9\|b\.txt\|8\|.+\|.+\|\d+\|[\d.]+\|SideBySide\|u1@example\.com\|Standalone\|u1\|Ann\|null.*/
        // The web service run ends its line with the kind and the user id.
        assert lines[1].endsWith('|WebService|u2')
    }
}

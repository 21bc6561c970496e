/*
 * Round-trips a BatchNovusCompareRequest through a plain Jackson ObjectMapper. The same Date is
 * set in three fields: the source content item, the search date and the error item. Each must be
 * written in one day-month-year text form in UTC, and reading the JSON back must give an equal
 * request, enum layout included.
 */
package com.dortevan.deltatext.batchnovuscompare.model

import com.dortevan.deltatext.api.ReportFileFormat
import com.dortevan.deltatext.api.ReportLayoutType
import com.fasterxml.jackson.databind.ObjectMapper

import org.junit.Test

class BatchNovusCompareRequestTest {

    @Test
    void isWrittenAndReadAsJsonWithUtcDates() {
        def date = Date.from(java.time.Instant.parse('2026-12-24T10:30:00Z'))
        def request = new BatchNovusCompareRequest(
                new BatchNovusCompareRequestInfo('uuid-1', 'user', 'user@example.com', 'list.xlsx', SourceEnvironmentType.DEV,
                        ReportLayoutType.INLINE, ReportFileFormat.PDF, true),
                [new RequestItem(new ContentItem('s-1', 'collection', date), new ContentItem('t-1')).tap { searchCite = 'cite'; searchDate = date }],
                [new ErrorItem('bad cite', date, 'not found')])
        def mapper = new ObjectMapper()
        def json = mapper.writeValueAsString(request)
        // The target ContentItem has no date, so exactly three formatted dates are written. Their
        // hour matches the Z instant whatever the JVM time zone is.
        assert json.count('"24-Dec-2026T10:30"') == 3
        def read = mapper.readValue(json, BatchNovusCompareRequest)
        assert read == request && read.requestInfo.reportLayoutType == ReportLayoutType.INLINE
    }
}

/*
 * Compares word counts: each word counted on both sides, and words whose counts differ are
 * reported as [source count, target count]. Here a has one occurrence on each side, so it is
 * absent from charMap. The shared counts (a 1, b 1, <c> 1) give 3 of 4 words, hence 75. The HTML
 * table escapes <c>.
 */
package com.dortevan.deltatext.charreporting

import com.dortevan.deltatext.api.SimpleCompareRequest
import org.junit.Test

import static com.dortevan.deltatext.TestDocuments.item

class DeltaTextCharCompareImplTest {

    @Test
    void reportsWordsWhoseCountsDiffer() {
        def request = new SimpleCompareRequest().setSource(item('a.txt', 'a b b <c>')).setTarget(item('b.txt', 'a b <c> <c>'))
        def response = new DeltaTextCharCompareImpl().computeDeltaCharDiffs(request)
        assert response.percentMatch == 75.0
        assert response.charMap == [b: [2, 1], '<c>': [1, 2]]
        assert response.reportString.contains('Percentage Match of words 75%')
        assert new String(response.report, 'UTF-8').contains('<tr><td>&lt;c&gt;</td><td>1</td><td>2</td>')
    }
}

/*
 * Turns a text resource of regex lines into an ordered list of find actions, which the
 * pre-processor then applies in turn. Each line is held back until the next one shows whether it
 * is a find paired with a tab-prefixed replacement or a lone find to retain.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace

import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns.FindAndDoPattern
import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns.FindAndReplacePattern
import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns.FindAndRetainPattern
import com.dortevan.deltatext.exception.DeltaTextException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RegexFindAndReplacePatternBuilder {

    private static final Logger log = LoggerFactory.getLogger(RegexFindAndReplacePatternBuilder.class.name)

    /**
     * Example: lines "a+", "\tb", "c" give a replace of a+ with "b", then a retain of c, kept in
     * file order.
     */
    static List<FindAndDoPattern> buildPatterns(StringResource patterns) {
        def result = []
        String previousLine = null
        // A find line followed by a tab-prefixed line forms a replace pair; otherwise the find line is retained
        patterns.eachLine { line ->
            if (previousLine) {
                if (line.startsWith('\t')) {
                    result << new FindAndReplacePattern(
                            ~previousLine,
                            line.substring(1))
                    // Clearing lets the next line start a new find instead of pairing with this
                    // replacement line.
                    previousLine = null
                } else {
                    result << new FindAndRetainPattern(~previousLine)
                    previousLine = line
                }
            } else if (line.startsWith('\t')) {
                // A replacement line with no find line before it is as unmatched as a last one.
                throw new DeltaTextException('Unmatched replace pattern in Find and Replace file.')
            } else {
                previousLine = line
            }
        }

        // A find on the last line has no follower, so it is flushed here; a tab line never gets
        // here, as the loop already rejects one with no find before it.
        if(previousLine) {
            result << new FindAndRetainPattern(~previousLine)
        }

        return result
    }
}

/*
 * Moves each footnote container block of an HTML document to just before the closing body tag,
 * keeping the other text in order. modifyFileContent decodes the whole stream as ISO-8859-1 and
 * rewrites it only when the container opening tag appears. processFootnotesMode1 then cuts out
 * each container, using closingDivEndPosition to find where it ends. If no container exists or a
 * tag search fails, the original bytes are returned.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

import java.util.regex.Pattern

import org.apache.commons.io.Charsets
import org.apache.commons.io.IOUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Определение местоположения сносок в HTML документе
 */
class HtmlFootnoteDetectorPreprocessorImpl implements InputFilePreprocessor {
    private static final String FOOTNOTE_DIV_MODE_1 = '<div class="fn-container">'
    private static final Pattern NEXT_DIV_TAG = ~/(<\/div>|<div)/
    private static final Pattern BODY_END = ~/<\/body>/

    private static final Logger LOG = LoggerFactory.getLogger(HtmlFootnoteDetectorPreprocessorImpl)

    @Override
    InputStream modifyFileContent(InputStream oldFileContent) {
        LOG.info('Preprocessing footnotes in HTML document')
        InputStream result = null
        byte[] oldByteContent = IOUtils.toByteArray(oldFileContent)
        String htmlString = new String(oldByteContent, Charsets.ISO_8859_1) // one char per byte, so the bytes survive the round trip
        try {
            if (htmlString.contains(FOOTNOTE_DIV_MODE_1)) {
                result = processFootnotesMode1(htmlString)
            } else {
                LOG.info('Unable to discern footnote location in HTML document')
            }
        } catch (IllegalStateException ignored) {
            LOG.error('Error processing HTML document')
        }
        // result is still null when no container was found or an IllegalStateException was caught.
        result ?: new ByteArrayInputStream(oldByteContent)
    }

    /**
     * Starts at nesting level 1, just after an opening div. Each <div adds one and each </div>
     * subtracts one. For '<div>a</div></div>' the level goes 2, 1, 0, and the offset after the
     * second close is returned. If no tag is left, group() throws IllegalStateException.
     */
    static int closingDivEndPosition(String htmlString, int startSearchAt) throws IllegalStateException {
        def matcher = NEXT_DIV_TAG.matcher(htmlString)
        int currentPos = startSearchAt
        int divLevel = 1
        while (divLevel > 0) {
            matcher.find(currentPos)
            divLevel += matcher.group() == '<div' ? 1 : -1
            currentPos = matcher.end()
        }
        currentPos
    }

    static InputStream processFootnotesMode1(String htmlString) throws IllegalStateException {
        def footnoteDivMatcher = (~FOOTNOTE_DIV_MODE_1).matcher(htmlString)
        def mainText = new StringBuilder()
        def footnoteText = new StringBuilder()
        int start, end, currentPos = 0
        while (footnoteDivMatcher.find(currentPos)) {
            start = footnoteDivMatcher.start()
            mainText << htmlString.substring(currentPos, start)
            end = closingDivEndPosition(htmlString, footnoteDivMatcher.end())
            footnoteText << htmlString.substring(start, end)
            currentPos = end
        }
        def finalMatcher = BODY_END.matcher(htmlString)
        // When no closing body tag follows, start() throws IllegalStateException, which
        // modifyFileContent catches.
        finalMatcher.find(currentPos)
        int finalTagPosition = finalMatcher.start()
        mainText << htmlString.substring(currentPos, finalTagPosition)
        mainText << footnoteText.toString()
        mainText << htmlString.substring(finalTagPosition)
        new ByteArrayInputStream(mainText.toString().getBytes(Charsets.ISO_8859_1))
    }
}

/*
 * Checks that each per-item content option and each request option turns a differing pair into a
 * full match. The per-item options are numeric entities, DTD entity references, hyphenated line
 * breaks, find-and-replace and extended whitespace; the request options are character equivalency
 * and ignore case. It also checks that malformed option files raise the project's own exceptions
 * with readable messages. Most checks go through assertOptionMakesEqual, which first proves that
 * the pair differs without the option.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.InvalidCustomCharacterEquivalencyFileException
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.NumericCharacterEntityPreProcessor
import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.exception.DeltaTextException

import org.junit.Test

import static com.dortevan.deltatext.TestDocuments.compare
import static com.dortevan.deltatext.TestDocuments.item
import static com.dortevan.deltatext.TestDocuments.match

class ContentOptionsTest {

    /**
     * Wraps option file text in a named StringResource, as the item and request setters expect.
     */
    static StringResource text(String content) {
        ResourceHelper.createStringResource('options.txt', content)
    }

    /** The pair differs without the option and matches fully once the option is set on both items. */
    static void assertOptionMakesEqual(String source, String target, Closure setOption) {
        assert match(item('a.txt', source), item('b.txt', target)) < 100
        // Fresh items are built so the option is set only on items not used for the first match.
        // Setting it on both sides makes them processed alike.
        def (sourceItem, targetItem) = [item('a.txt', source), item('b.txt', target)]
        [sourceItem, targetItem].each(setOption)
        assert match(sourceItem, targetItem) == 100
    }

    @Test
    void eachItemOptionChangesTheResult() {
        // Both decimal and hexadecimal numeric references must resolve.
        assertOptionMakesEqual('caf&#233; &#x20AC;', 'café €') { it.compareOptions.resolveNumericCharacterEntities = true }
        assertOptionMakesEqual('caf&eacute; au lait', 'café au lait') {
            it.resolveCharacterEntityReferencesDtdResource = text('<!ENTITY eacute "é">')
        }
        // A hyphen right before a line break joins the split word, so exam-\nple compares as
        // example.
        assertOptionMakesEqual('an exam-\nple here', 'an example here') { it.compareOptions.ignoreHyphenCarriageReturns = true }
        // A find-and-replace file gives a regex pattern line followed by a tab-indented
        // replacement line.
        assertOptionMakesEqual('the colour red', 'the color red') { it.findAndReplacePatternResource = text('colou?r\n\tcolor\n') }
        assertOptionMakesEqual('one_two three', 'one two three') { it.extendedWhitespaceResource = text('\\u005F') }
    }

    @Test
    void entityOptionsKeepSpecialCharactersAndOtherText() {
        // Text without references comes back unchanged.
        assert new NumericCharacterEntityPreProcessor().modifyContent('no references') == 'no references'
        // &#13; must compare equal to a newline, and the dollar sign and backslash must come
        // through as literal characters.
        assertOptionMakesEqual('one&#13;two costs &#36;5 &#92;', 'one\ntwo costs $5 \\') { it.compareOptions.resolveNumericCharacterEntities = true }
        // An entity that expands to two words must still match the two-word target while an
        // extended whitespace file is also set.
        assertOptionMakesEqual('x &two; y', 'x a b y') {
            it.resolveCharacterEntityReferencesDtdResource = text('<!ENTITY two "a b">')
            it.extendedWhitespaceResource = text('none')
        }
    }

    @Test
    void requestEquivalencyAndCaseOptionsChangeTheResult() {
        // Code points on one line are equivalent, so e, é and è compare alike.
        def equivalency = new SimpleCompareRequest().setCharacterEquivalency(text('\\u0065 \\u00E9 \\u00E8'))
        assert compare(item('a.txt', 'café crème'), item('b.txt', 'cafe creme')).percentMatch < 100
        assert compare(item('a.txt', 'café crème'), item('b.txt', 'cafe creme'), ReportFileFormat.HTML, equivalency).percentMatch == 100
        def ignoreCase = new SimpleCompareRequest().setIgnoreCase(true)
        assert compare(item('a.txt', 'Hello World'), item('b.txt', 'hello world'), ReportFileFormat.HTML, ignoreCase).percentMatch == 100
        // Each line is its own group. Here - matches ^, and $ matches both ¤ and backslash, which
        // is why both targets can use $.
        def special = new SimpleCompareRequest().setCharacterEquivalency(text('\\u002D \\u005E\n\\u0024 \\u00A4 \\u005C'))
        assert compare(item('a.txt', 'a^b ¤5 \\'), item('b.txt', 'a-b $5 $'), ReportFileFormat.HTML, special).percentMatch == 100
    }

    @Test
    void badOptionFilesRaiseTheProjectsExceptions() {
        // Mapping a letter to the space character is rejected, and the message quotes the
        // offending code point.
        def whitespaceEquivalency = new SimpleCompareRequest().setCharacterEquivalency(text('\\u0061 \\u0020'))
        try {
            compare(item('a.txt', 'a'), item('b.txt', 'a'), ReportFileFormat.HTML, whitespaceEquivalency)
            // This line is reached only if no exception was thrown, and it then fails the test.
            assert false
        } catch (InvalidCustomCharacterEquivalencyFileException expected) {
            assert expected.message.contains("'\\u0020'")
        }
        // A replacement line with no pattern line before it.
        def source = item('a.txt', 'a').setFindAndReplacePatternResource(text('\tcolor'))
        try {
            compare(source, item('b.txt', 'a'))
            assert false
        } catch (DeltaTextException expected) {
            assert expected.message == 'Unmatched replace pattern in Find and Replace file.'
        }
    }
}

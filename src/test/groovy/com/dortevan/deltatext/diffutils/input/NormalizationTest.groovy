/*
 * Checks the normalized-input path. With the footnote-location or header/footer option set on both
 * items, documents that differ only in footnote placement or header text match fully for PDF,
 * docx, doc, HTML and JAXML inputs. A real text change must still lower the match. Builders make
 * matched pairs of documents that differ only in where the note sits or what the header says. The
 * last test checks the content and split points of NormalizedInputFileImpl directly.
 */
package com.dortevan.deltatext.diffutils.input

import com.dortevan.deltatext.api.ResourceHelper
import com.dortevan.deltatext.api.SimpleCompareItem
import com.dortevan.deltatext.compare.model.FileType
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.IgnoreFootnoteLocationDifferencesType
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.IgnoreHeaderFooterInfoType
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.InputFilePreprocessorFactory
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition

import org.junit.Test

import static com.dortevan.deltatext.TestDocuments.doc
import static com.dortevan.deltatext.TestDocuments.docx
import static com.dortevan.deltatext.TestDocuments.item
import static com.dortevan.deltatext.TestDocuments.match
import static com.dortevan.deltatext.TestDocuments.pdf

class NormalizationTest {
    static final List<String> PARAGRAPHS = ['The first paragraph.', 'The second paragraph.']

    /**
     * The option is set on the compareOptions of both items before matching.
     */
    static double matchWith(SimpleCompareItem source, SimpleCompareItem target, Closure setOption) {
        [source, target].each { setOption(it.compareOptions) }
        match(source, target)
    }

    /**
     * Builds two pages, each with one body line, the same footer and the optional header. The note
     * starts with 1 like a footnote number and appears only on the page given by noteOnPage. A
     * null header is skipped by pdf().
     */
    static List<Map> pdfPages(Map options) {
        [[lines: ['The first page body.'], notes: options.noteOnPage == 0 ? ['1 A note on the text.'] : []],
         [lines: ['The second page body.'], notes: options.noteOnPage == 1 ? ['1 A note on the text.'] : []]]
                .each { it.header = options.header; it.footer = 'Page footer' }
    }

    /**
     * The same note sits either between the two paragraphs or after the second one.
     */
    static String html(boolean noteFirst) {
        def note = '<div class="fn-container"><p>A note.</p></div>'
        "<html><body><p>The first paragraph.</p>${noteFirst ? note : ''}<p>The second paragraph.</p>${noteFirst ? '' : note}</body></html>"
    }

    static String jaxml(boolean noteFirst) {
        def note = '<footnote>A note.</footnote>'
        "<doc><para>The first paragraph.</para>${noteFirst ? note : ''}<para>The second paragraph.</para>${noteFirst ? '' : note}</doc>"
    }

    @Test
    void footnoteLocationDifferencesAreIgnoredForEachType() {
        // Each pair is a closure, so every pair() call builds new items. The option set by
        // matchWith never reaches the items used for the plain match.
        [(IgnoreFootnoteLocationDifferencesType.PDF)  : { [item('a.pdf', pdf(pdfPages(noteOnPage: 0))), item('b.pdf', pdf(pdfPages(noteOnPage: 1)))] },
         (IgnoreFootnoteLocationDifferencesType.WORD) : { [item('a.docx', docx(PARAGRAPHS, note: [0, 'A note.'])), item('b.docx', docx(PARAGRAPHS, note: [1, 'A note.']))] },
         (IgnoreFootnoteLocationDifferencesType.HTML) : { [item('a.html', html(true)), item('b.html', html(false))] },
         (IgnoreFootnoteLocationDifferencesType.JAXML): { [item('a.xml', jaxml(true)), item('b.xml', jaxml(false))] }].each { type, pair ->
            assert match(pair()[0], pair()[1]) < 100
            assert matchWith(pair()[0], pair()[1]) { it.ignoreFootnoteLocationDifferencesType = type } == 100
        }
        // Plain .doc extraction already puts footnotes last; the normalized path must agree.
        assert matchWith(item('a.doc', doc('note-first')), item('b.doc', doc('note-second'))) {
            it.ignoreFootnoteLocationDifferencesType = IgnoreFootnoteLocationDifferencesType.WORD
        } == 100
    }

    @Test
    void headersAndFootersAreIgnoredForPdfAndWord() {
        [{ [item('a.pdf', pdf(pdfPages(header: 'Draft copy'))), item('b.pdf', pdf(pdfPages(header: 'Final copy')))] },
         { [item('a.docx', docx(PARAGRAPHS, header: 'Draft copy')), item('b.docx', docx(PARAGRAPHS, header: 'Final copy'))] },
         { [item('a.doc', doc('header-draft')), item('b.doc', doc('header-final'))] }].each { pair ->
            assert match(pair()[0], pair()[1]) < 100
            // PDF inputs use the PDF option; docx and doc both use the WORD option.
            def type = pair()[0].resource.type == FileType.PDF ? IgnoreHeaderFooterInfoType.PDF : IgnoreHeaderFooterInfoType.WORD
            assert matchWith(pair()[0], pair()[1]) { it.ignoreHeaderFooterInfoType = type } == 100
        }
    }

    @Test
    void aTextChangeInsideAParagraphIsStillReported() {
        def source = item('a.docx', docx(PARAGRAPHS, note: [0, 'A note.']))
        // The footnote also moves here, yet the changed paragraph text must still be reported.
        def target = item('b.docx', docx(['The first paragraph.', 'The last paragraph.'], note: [1, 'A note.']))
        assert matchWith(source, target) { it.ignoreFootnoteLocationDifferencesType = IgnoreFootnoteLocationDifferencesType.WORD } < 100
    }

    @Test
    void splitPointsMarkWhereEachBlockOfTheNormalizedDocumentStarts() {
        def resource = ResourceHelper.createTypedResource('a.docx', docx(['One two.', 'Three.'], note: [0, 'A note.']), FileType.MSWORD)
        // Footnote recognition makes the preprocessors put the footnote into the normalized
        // document as its own block.
        def preprocessors = new InputFilePreprocessorFactory(FileType.MSWORD).setFootnoteRecognition(true).createPreprocessors()
        def file = new NormalizedInputFileImpl(resource, WhitespaceDefinition.DEFAULT, preprocessors)
        assert file.content == 'One two.\nThree.\nA note.'
        // Trace: One two. gives 2 tokens (end 2), Three. gives 1 (end 3) and A note. gives 2 (end
        // 5), with the leading 0 prepended.
        assert file.diffSplitPoints == [0, 2, 3, 5] as int[]
    }
}

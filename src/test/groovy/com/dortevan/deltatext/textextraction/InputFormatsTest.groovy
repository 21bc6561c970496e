/*
 * Checks that each input format is typed from its file name, or for .doc from its content, and
 * that compare reports only the changed words, not markup. Each format wraps the same two
 * sentences, which differ in one word, through a closure in FORMATS. The report is decoded as
 * UTF-8 HTML and searched for the delete and insert spans.
 */
package com.dortevan.deltatext.textextraction

import com.dortevan.deltatext.api.ResourceHelper
import com.dortevan.deltatext.api.SimpleCompareItem
import com.dortevan.deltatext.compare.model.FileType
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.FileTypeEvaluator

import org.junit.Test

import static com.dortevan.deltatext.TestDocuments.compare
import static com.dortevan.deltatext.TestDocuments.doc
import static com.dortevan.deltatext.TestDocuments.docx
import static com.dortevan.deltatext.TestDocuments.item
import static com.dortevan.deltatext.TestDocuments.pdf

class InputFormatsTest {
    static final SOURCE = 'The quick brown fox jumps'
    static final TARGET = 'The quick red fox jumps'

    /**
     * Each format's expected type and content; source and target differ in one word, and the
     * report holds only the words.
     */
    static final Map<String, List> FORMATS = [
            txt   : [FileType.DEFAULT, { String text -> text }],
            xml   : [FileType.XML, { String text -> "<?xml version=\"1.0\"?><doc><p>$text</p></doc>" }],
            xampex: [FileType.XAMPEX, { String text -> "<doc><p>$text &amp; &sect; more</p></doc>" }],
            sgml  : [FileType.SGML, { String text -> "<!DOCTYPE doc><doc><p>$text<p>more</doc>" }],
            rtf   : [FileType.RTF, { String text -> "{\\rtf1\\ansi\\deff0 {\\fonttbl {\\f0 Times;}}\\f0 {\\b $text}\\par\n}" }],
            html  : [FileType.HTML, { String text -> "<html><body><p>$text</p></body></html>" }],
            pdf   : [FileType.PDF, { String text -> pdf([[lines: [text]]]) }],
            docx  : [FileType.MSWORD, { String text -> docx([text]) }]]

    /**
     * Runs the compare through TestDocuments and decodes the report bytes as UTF-8.
     */
    static String report(SimpleCompareItem source, SimpleCompareItem target) {
        new String(compare(source, target).report, 'UTF-8')
    }

    @Test
    void eachFormatIsTypedByNameAndComparedAsText() {
        FORMATS.each { extension, typeAndContent ->
            def (FileType type, Closure content) = typeAndContent
            // Only the item name carries the extension; each assert message names the format that
            // failed.
            def source = item("a.$extension", content(SOURCE))
            assert source.resource.type == type, extension
            def text = report(source, item("b.$extension", content(TARGET)))
            // 'brown' in SOURCE becomes 'red' in TARGET, so the report must mark brown deleted and
            // red inserted.
            assert text.contains('class="delete">brown</span>') && text.contains('class="insert">red</span>'), extension
            // An escaped '<p' or the 'rtf1' control word in the report would mean markup got into
            // the compared text.
            assert !text.contains('&lt;p') && !text.contains('rtf1'), extension
        }
        // A name with no extension, made without a type argument, is still compared as plain text.
        def plain = { String text -> new SimpleCompareItem(ResourceHelper.createTypedResource('a', text)) }
        assert report(plain(SOURCE), plain(TARGET)).contains('class="insert">red</span>')
        // The SGML bytes are ISO-8859-1; the check expects the é to be read back and written in
        // the report as &eacute;.
        def latin1 = { String name, String text -> item(name, "<doc><p>café $text</doc>".getBytes('ISO-8859-1')) }
        assert report(latin1('a.sgml', SOURCE), latin1('b.sgml', TARGET)).contains('caf&eacute; The')
    }

    @Test
    void aDocIsTypedByItsSignature() {
        // The same .doc name yields three types: binary Word content, docx content and plain text
        // each pick their own.
        assert item('a.doc', doc('header-draft')).resource.type == FileType.MSWORD97
        assert item('a.doc', docx([SOURCE])).resource.type == FileType.MSWORD
        assert item('a.doc', SOURCE).resource.type == FileType.DEFAULT
        assert FileTypeEvaluator.DOC_TYPE_BY_SIGNATURE.size() == 2
        def text = report(item('a.doc', doc('header-draft')), item('b.doc', doc('header-final')))
        assert text.contains('class="delete">') && !text.contains('\u0013')
    }

    @Test
    void anXmlItemGoesThroughItsStylesheet() {
        // The stylesheet outputs only the text of the p elements, so the title is dropped before
        // comparing.
        def xsl = '''<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
            <xsl:template match="/"><out><xsl:value-of select="//p"/></out></xsl:template></xsl:stylesheet>'''
        def withStylesheet = { String name, String text ->
            def it = item(name, "<doc><title>Hidden title</title><p>$text</p></doc>")
            it.xslStylesheetResource = ResourceHelper.createBinaryResource('p.xsl', xsl.getBytes('UTF-8'))
            it
        }
        def text = report(withStylesheet('a.xml', SOURCE), withStylesheet('b.xml', TARGET))
        // The absence of 'Hidden' shows the stylesheet ran on both items before their texts were
        // compared.
        assert text.contains('class="insert">red</span>') && !text.contains('Hidden')
    }
}

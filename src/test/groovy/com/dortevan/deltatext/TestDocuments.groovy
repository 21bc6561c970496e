package com.dortevan.deltatext

import com.dortevan.deltatext.api.CompareResponse
import com.dortevan.deltatext.api.CompareService
import com.dortevan.deltatext.api.ReportFileFormat
import com.dortevan.deltatext.api.ResourceHelper
import com.dortevan.deltatext.api.SimpleCompareItem
import com.dortevan.deltatext.api.SimpleCompareRequest
import com.dortevan.deltatext.api.SimpleReportOptions
import com.dortevan.deltatext.compare.model.TypedBinaryResourceImpl

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.poi.wp.usermodel.HeaderFooterType
import org.apache.poi.xwpf.usermodel.XWPFDocument

/**
 * Builds the documents that the tests compare and runs comparisons through CompareService.
 */
class TestDocuments {

    /**
     * One PDF page per map: header, body lines, footnote lines (smaller font) and footer, top to
     * bottom.
     */
    static byte[] pdf(List<Map> pages) {
        def document = new PDDocument()
        pages.each { Map page ->
            def pdPage = new PDPage()
            document.addPage(pdPage)
            new PDPageContentStream(document, pdPage).withCloseable { content ->
                def write = { String text, float size, float y ->
                    content.beginText()
                    content.setFont(PDType1Font.HELVETICA, size)
                    content.newLineAtOffset(72, y)
                    content.showText(text)
                    content.endText()
                }
                if (page.header) write(page.header, 12, 750)
                page.lines.eachWithIndex { String line, int i -> write(line, 12, 700 - i * 30) }
                page.notes.eachWithIndex { String note, int i -> write(note, 8, 120 - i * 12) }
                if (page.footer) write(page.footer, 12, 40)
            }
        }
        def bytes = new ByteArrayOutputStream()
        document.withCloseable { it.save(bytes) }
        bytes.toByteArray()
    }

    /**
     * A .docx with these paragraphs, an optional default header, and an optional footnote
     * (note: [paragraph index, text]) referenced at the end of one paragraph.
     */
    static byte[] docx(Map options = [:], List<String> paragraphs) {
        def document = new XWPFDocument()
        if (options.header) document.createHeader(HeaderFooterType.DEFAULT).createParagraph().createRun().setText(options.header)
        paragraphs.eachWithIndex { String text, int i ->
            def paragraph = document.createParagraph()
            paragraph.createRun().setText(text)
            if (options.note && options.note[0] == i) {
                def footnote = document.createFootnote()
                footnote.createParagraph().createRun().setText(options.note[1])
                paragraph.addFootnoteReference(footnote)
            }
        }
        def bytes = new ByteArrayOutputStream()
        document.withCloseable { it.write(bytes) }
        bytes.toByteArray()
    }

    /** A .doc made from such a .docx by LibreOffice, kept under src/test/resources/doc. */
    static byte[] doc(String name) {
        TestDocuments.getResourceAsStream("/doc/${name}.doc").bytes
    }

    /** An item typed by FileTypeEvaluator from its name (and a .doc signature). */
    static SimpleCompareItem item(String name, byte[] content) {
        new SimpleCompareItem(new TypedBinaryResourceImpl(ResourceHelper.createBinaryResource(name, content)))
    }

    static SimpleCompareItem item(String name, String content) {
        item(name, content.getBytes('UTF-8'))
    }

    static CompareResponse compare(SimpleCompareItem source, SimpleCompareItem target,
                                   ReportFileFormat format = ReportFileFormat.HTML, SimpleCompareRequest request = new SimpleCompareRequest()) {
        new CompareService().compare(request.setSource(source).setTarget(target), format, new SimpleReportOptions())
    }

    static double match(SimpleCompareItem source, SimpleCompareItem target) {
        compare(source, target).percentMatch
    }
}

/*
 * Stand-in for the outside PDF normalizer library (not available): writes the text of a PDF, read
 * through PDFBox, as LDM XML with the element names that the Word normalizer writes, so that the
 * same stylesheets serve both. A line repeated at the top or the bottom of every page (digits
 * aside) becomes the header or the footer; lines at the foot of a page set in a smaller font than
 * the body become footnotes, a new one at each line that starts with a number. Tables are not
 * identified, whatever identifyTables says.
 */
package com.thomson.pdfnormalizer

import groovy.xml.MarkupBuilder

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.text.PDFTextStripper
import org.apache.pdfbox.text.TextPosition

class PdfNormalizer {
    boolean correctSpacing
    boolean identifyTables
    boolean multicolumnSupport

    /**
     * @return false when the PDF cannot be read
     */
    boolean convertPDF(String pdfFilePath, String txtFilePath, String xmlFilePath) {
        def collector = new LineCollector(sortByPosition: !multicolumnSupport)
        try {
            PDDocument.load(new File(pdfFilePath)).withCloseable { collector.getText(it) }
        } catch (IOException ignored) {
            return false
        }
        List<List<Line>> pages = collector.pages
        if (correctSpacing) {
            pages.flatten().each { Line line -> line.text = line.text.replaceAll(/\s{2,}/, ' ') }
        }
        new File(txtFilePath).setText(pages.collect { it*.text.join('\n') }.join('\n'), 'UTF-8')

        String headerText = takeRepeatedLine(pages, 0)
        String footerText = takeRepeatedLine(pages, -1)
        float bodyFontSize = pages.flatten()*.fontSize.countBy { it }.max { it.value }?.key ?: 0
        int footnoteId = 0
        def xml = new StringWriter()
        new MarkupBuilder(xml).'word.document' {
            section {
                if (headerText) header(type: 'default', headerText)
                if (footerText) footer(type: 'default', footerText)
                'section.body' {
                    pages.each { List<Line> lines ->
                        int bodyEnd = lines.size()
                        while (bodyEnd > 0 && lines[bodyEnd - 1].fontSize < bodyFontSize) bodyEnd--
                        groupLines(lines.subList(0, bodyEnd)) { it.paragraphStart }.each { String body -> paragraph { text(body) } }
                        groupLines(lines.subList(bodyEnd, lines.size())) { it.text ==~ /\d+\D.*/ }.each { String note -> footnote(id: ++footnoteId, note) }
                    }
                }
            }
        }
        new File(xmlFilePath).setText(xml.toString(), 'UTF-8')
        true
    }

    /**
     * Removes the line at this index from every page and returns it, when there are two pages or
     * more and the line is the same on all of them apart from digits, such as page numbers.
     */
    private static String takeRepeatedLine(List<List<Line>> pages, int index) {
        if (pages.size() < 2 || pages.any { it.isEmpty() } || pages.collect { it[index].text.replaceAll(/\d+/, '#') }.unique().size() > 1) {
            return null
        }
        pages.collect { it.remove(index < 0 ? it.size() + index : index) }.first().text
    }

    /**
     * Joins the lines into blocks, starting a new block at the first line and at each line that
     * the rule picks.
     */
    private static List<String> groupLines(List<Line> lines, Closure<Boolean> startsBlock) {
        List<List<Line>> blocks = []
        lines.eachWithIndex { Line line, int i -> if (i == 0 || startsBlock(line)) blocks << [] ; blocks.last() << line }
        blocks.collect { it*.text.join(' ') }
    }

    private static class Line {
        String text = ''
        float fontSize
        boolean paragraphStart
    }

    /**
     * Collects each page's lines, with their largest font size and whether PDFBox starts a
     * paragraph there.
     */
    private static class LineCollector extends PDFTextStripper {
        List<List<Line>> pages = []
        private Line line
        private boolean paragraphStart

        LineCollector() throws IOException {
        }

        @Override
        protected void startPage(PDPage page) {
            pages << []
            line = null
        }

        @Override
        protected void writeParagraphStart() {
            super.writeParagraphStart()
            paragraphStart = true
        }

        @Override
        protected void writeLineSeparator() {
            line = null
        }

        @Override
        protected void writeWordSeparator() {
            if (line) line.text += ' '
        }

        @Override
        protected void writeString(String text, List<TextPosition> textPositions) {
            if (line == null) {
                line = new Line(paragraphStart: paragraphStart)
                paragraphStart = false
                pages.last() << line
            }
            line.text += text
            line.fontSize = Math.max(line.fontSize, textPositions*.fontSizeInPt.max() ?: 0f)
        }
    }
}

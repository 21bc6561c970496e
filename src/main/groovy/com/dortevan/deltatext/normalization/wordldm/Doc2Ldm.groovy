/*
 * Converts a binary Word document, parsed by Apache POI HWPF, into the Document model: one model
 * section per Word section, each holding its headers, footers and body. The body is built by
 * walking paragraphs in order, turning table paragraphs into recursively filled Table elements and
 * other paragraphs into lists of text elements. Within a paragraph, TextAccumulator buffers
 * ordinary characters, drops field-code text, and flushes its buffer before inserting footnote,
 * endnote or textbox elements found at special-character offsets. Instances come only from
 * builder(), and each buildLdm() call replaces the stored ldm.
 */
package com.dortevan.deltatext.normalization.wordldm

import groovy.transform.PackageScope

import org.apache.poi.ddf.EscherTextboxRecord
import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.hwpf.model.FIBFieldHandler
import org.apache.poi.hwpf.model.PlexOfCps
import org.apache.poi.hwpf.usermodel.Paragraph
import org.apache.poi.hwpf.usermodel.Range
import org.apache.poi.hwpf.usermodel.Section
import org.apache.poi.hwpf.usermodel.Table

public class Doc2Ldm implements LdmBuilder {

    /**
     * Text emitted in place of a footnote-reference character whose offset matches no footnote or
     * endnote anchor.
     */
    private static final String UNKNOWN_FOOTNOTE = '[?]'
    /**
     * Passed to PlexOfCps as the size of each entry's property data when reading the textbox
     * breakdown table.
     */
    private static final int FIB_FIELD_SIZE = 4

    private final HWPFDocument wDoc
    private Document ldm

    private Doc2Ldm(final HWPFDocument wDoc) {
        this.wDoc = wDoc
    }

    /**
     * The constructor is private, so this is the only way in; the whole stream is parsed into an
     * HWPFDocument before buildLdm runs.
     */
    static def builder(final InputStream is) {
        new Doc2Ldm(new HWPFDocument(is))
    }

    @Override
    Document buildLdm() {
        ldm = new Document()
        def docRange = wDoc.getRange()
        def headerExtractor = DocHeaderFooterExtractor.headerExtractor(wDoc)
        def footerExtractor = DocHeaderFooterExtractor.footerExtractor(wDoc)

        for (sectionNumber in 0..(docRange.numSections() - 1)) {
            Document.Section section = ldm.newSection()
            section.headers = headerExtractor.extractElementList(sectionNumber)
            section.footers = footerExtractor.extractElementList(sectionNumber)

            Section wSection = docRange.getSection(sectionNumber)
            // Integer.MIN_VALUE is below any table level, so at top level every table paragraph
            // opens a table.
            extractBodyElements(wSection, section.body, Integer.MIN_VALUE)
        }
        ldm
    }

    private void extractBodyElements(final Range wRange,
                                     final Document.Section.Body outputBody,
                                     final int tableLevel) {
        int paraNumber = 0
        while (paraNumber < wRange.numParagraphs()) {
            def wParagr = wRange.getParagraph(paraNumber)
            // A paragraph opens a table only when it is nested deeper than the caller's level; for
            // example, in a cell processed at level 1, level-1 paragraphs become plain paragraphs
            // and level-2 paragraphs start a nested table.
            if (wParagr.inTable && wParagr.tableLevel > tableLevel) {
                def wTable = wRange.getTable(wParagr)
                outputBody.elements << processTable(wTable, wParagr.tableLevel)
                // Skips every paragraph the table consumed, so its contents are not emitted a
                // second time as plain paragraphs.
                paraNumber += wTable.numParagraphs()
            } else {
                outputBody.elements << processParagraph(wParagr)
                ++paraNumber
            }
        }
    }

    private Document.Paragraph processParagraph(final Paragraph wParagr) {
        def paragraph = new Document.Paragraph()
        def paragraphStyle = getParagraphStyle(wParagr)
        paragraph.style = Doc2LdmUtility.normalizeStyleName(paragraphStyle)
        def textAccumulator = new TextAccumulator(paragraph.runs)
        for (int r in 0..(wParagr.numCharacterRuns() - 1)) {
            def wRun = wParagr.getCharacterRun(r)
            def runText = wRun.text()
            if (Doc2LdmUtility.SpecialChars.hasSpecialCharacters(runText)) {
                // The run's start offset is passed so that each special character maps to an
                // absolute document offset, which the footnote and picture lookups need.
                textAccumulator.processStringWithSpecialCharacters(runText, wRun.startOffset)
            } else {
                textAccumulator.addEntireString(runText)
            }
        }
        paragraph
    }

    private String getParagraphStyle(final Paragraph wParagr) {
        wDoc.getStyleSheet().getStyleDescription(wParagr.styleIndex).getName()
    }

    private Document.TextElement processFootnoteRef(final int charOffset) {
        def footnotes = wDoc.footnotes
        def endnotes = wDoc.endnotes
        Document.TextElement result = null
        // first look through footnotes
        int noteIndex = footnotes.getNoteIndexByAnchorPosition(charOffset)
        def notes = null
        def noteRange = null
        if (noteIndex != -1) {
            notes = footnotes
            noteRange = wDoc.footnoteRange
        } else {
            noteIndex = endnotes.getNoteIndexByAnchorPosition(charOffset)
            if (noteIndex != -1) {
                notes = endnotes
                noteRange = wDoc.endnoteRange
            }
        }
        if (notes) {
            // note text offsets are relative to the start of the note range
            int rangeStartOffset = noteRange.startOffset
            int noteTextStartOffset = notes.getNoteTextStartOffset(noteIndex)
            int noteTextEndOffset = notes.getNoteTextEndOffset(noteIndex)
            // For example, a note range starting at 1000 with note text at 12..30 gives the
            // absolute range 1012..1030.
            Range noteTextRange = new Range(rangeStartOffset + noteTextStartOffset, rangeStartOffset + noteTextEndOffset, wDoc)

            def noteText = Doc2LdmUtility.filterString(noteTextRange.text())
            // Ids are 1-based, so the first note (index 0) gets id 1.
            result = (notes == footnotes)
                    ? new Document.Footnote(id: noteIndex + 1, text: noteText)
                    : new Document.Endnote(id: noteIndex + 1, text: noteText)
        } else {
            result = new Document.TextElement(text: UNKNOWN_FOOTNOTE)
        }
        result
    }

    private Document.TextElement processPictureRef(final int offset) {
        def globalTextboxStartOffset = wDoc.getMainTextboxRange().getStartOffset()
        def fibHandler = wDoc.getFileInformationBlock()._fieldHandler
        def textboxBreakdownTable = new PlexOfCps(wDoc.getTableStream(), fibHandler.getFieldOffset(FIBFieldHandler.PLCFTXBXBKD), fibHandler.getFieldSize(FIBFieldHandler.PLCFTXBXBKD), FIB_FIELD_SIZE)
        def dwg = wDoc.officeDrawingsMain.getOfficeDrawingAt(offset)
        // The null-safe chain returns null when the offset has no drawing or the drawing has no
        // textbox record; the caller then adds nothing.
        def textBoxRecord = dwg?.officeArtSpContainer?.childRecords?.find { rec -> rec instanceof EscherTextboxRecord } as EscherTextboxRecord
        def result = null
        if (textBoxRecord) {
            def textBindingData = textBoxRecord.getData()
            // Builds a value from data bytes 2 and 3 read unsigned, low byte first, then subtracts 1
            // to index the breakdown table; bytes 3 and 0 give index 2.
            short picNumber = (textBindingData[2] & 0xff) + (textBindingData[3] & 0xff) * 256 - 1
            def textboxTextStart = textboxBreakdownTable.getProperty(picNumber).getStart()
            def textboxTextEnd = textboxBreakdownTable.getProperty(picNumber).getEnd()
            def textboxTextRange = new Range(globalTextboxStartOffset + textboxTextStart, globalTextboxStartOffset + textboxTextEnd, wDoc)
            def textboxString = Doc2LdmUtility.filterString(textboxTextRange.text())
            // Text that filters to empty leaves the result null, so no element is added.
            if (textboxString) {
                result = new Document.TextElement(text: textboxString)
            }
        }
        result
    }

    private Document.Table processTable(final Table wTable, final int tableLevel) {
        def table = new Document.Table()
        for (int i in 0..(wTable.numRows() - 1)) {
            def row = new Document.Table.Row()
            def wRow = wTable.getRow(i)
            for (int j in 0..(wRow.numCells() - 1)) {
                def cell = new Document.Section.Body()
                def wCell = wRow.getCell(j)
                // The same level is passed down, so only tables nested deeper than this one become
                // child tables inside the cell.
                extractBodyElements(wCell, cell, tableLevel)
                row.cells << cell
            }
            table.rows << row
        }
        table
    }

    @PackageScope
    class TextAccumulator {
        private StringBuilder accum
        private boolean withinFieldCode
        private final List<Document.TextElement> receivingList

        TextAccumulator(final List<Document.TextElement> receivingList) {
            accum = new StringBuilder()
            withinFieldCode = false
            this.receivingList = receivingList
        }

        /**
         * Emits the buffered text only outside a field code and only when it is non-empty after
         * filtering; the buffer is cleared either way.
         */
        public void dump() {
            if (!withinFieldCode) {
                def filteredText = Doc2LdmUtility.filterString(accum.toString())
                if (filteredText) {
                    receivingList << new Document.TextElement(text: filteredText)
                }
            }
            accum.setLength(0)
        }

        /**
         * Flushing first keeps the text collected before a field start, while text gathered inside
         * the field code is discarded. The value separator also ends suppression, so the field's
         * displayed result is kept.
         */
        public void adjustFieldCodeStatus(final boolean withinFieldCode) {
            dump()
            this.withinFieldCode = withinFieldCode
        }

        /**
         * Bypasses the buffer and filterString, applying only non-breaking-space normalization.
         * The buffer is already empty here because each scanned run ends with dump().
         */
        public void addEntireString(final String text) {
            if (!withinFieldCode) {
                receivingList << new Document.TextElement(text: Doc2LdmUtility.normalizeNonbreakingSpaces(text))
            }
        }

        public void processSpecialCharacter(final char ch, final int offset) {
            def subRun = null
            def special = Doc2LdmUtility.SpecialChars.fromCode(ch)
            // Special characters not matched by any case are dropped, being neither buffered nor
            // turned into elements.
            switch (special) {
                case Doc2LdmUtility.SpecialChars.AUTONUMBERED_FOOTNOTE_REFERENCE:
                    subRun = processFootnoteRef(offset)
                    break
                case Doc2LdmUtility.SpecialChars.PICTURE_ANCHOR:
                    subRun = processPictureRef(offset)
                    break
                case Doc2LdmUtility.SpecialChars.LINE_BREAK:
                case Doc2LdmUtility.SpecialChars.CR:
                case Doc2LdmUtility.SpecialChars.LF:
                    accum.append(Doc2LdmUtility.SpecialChars.NEW_LINE)
                    break
                case Doc2LdmUtility.SpecialChars.FIELD_START:
                    adjustFieldCodeStatus(true)
                    break
                case Doc2LdmUtility.SpecialChars.FIELD_VALUE_SEPARATOR:
                case Doc2LdmUtility.SpecialChars.FIELD_END:
                    adjustFieldCodeStatus(false)
                    break
            }
            if (subRun) {
                // Flushing first keeps earlier text ahead of the inserted note or textbox element
                // in the output order.
                dump()
                receivingList << subRun
            }
        }

        public void processStringWithSpecialCharacters(final String text, final int startOffsetInDocument) {
            for (int i in 0..(text.length() - 1)) {
                def ch = text.chars[i]
                if (Doc2LdmUtility.SpecialChars.isNormalCharacter(ch)) {
                    accum.append(ch)
                } else {
                    processSpecialCharacter(ch, startOffsetInDocument + i)
                }
            }
            // The final flush empties the buffer before the next run, which addEntireString relies
            // on.
            dump()
        }
    }

}

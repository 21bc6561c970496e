/*
 * Converts a Word .docx stream into a Document model by walking Apache POI body elements in
 * document order. buildLdm opens a first section, seeds its headers and footers from the
 * body-level section properties, then sends paragraphs and tables into currentBlock. Tables point
 * currentBlock at a fresh body for each cell and restore it afterwards. A paragraph that carries
 * section properties closes the current section and opens a new one, so currentSection and
 * currentBlock are shared mutable state that relies on this strict traversal order.
 */
package com.dortevan.deltatext.normalization.wordldm

import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy
import org.apache.poi.xwpf.usermodel.BodyElementType
import org.apache.poi.xwpf.usermodel.IBodyElement
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.apache.poi.xwpf.usermodel.XWPFAbstractFootnoteEndnote
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFRun
import org.apache.poi.xwpf.usermodel.XWPFTable
import org.apache.xmlbeans.XmlCursor
import org.apache.xmlbeans.XmlObject
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFtnEdnRef
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPicture
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr

class Docx2Ldm implements LdmBuilder {
	
	private final XWPFDocument xDoc
	
	private Document ldm
	
	private Document.Section currentSection
	
	private Document.Section.Body currentBlock
	
	private Docx2Ldm(XWPFDocument xDoc) {
		this.xDoc = xDoc
	}

	static def builder(InputStream is) {
		// The whole stream is parsed here, but no model exists until buildLdm is called.
		new Docx2Ldm(new XWPFDocument(is))
	}
	
	@Override
	Document buildLdm() {
		// Each call replaces the model, so repeated calls rebuild from the same parsed document.
		ldm = new Document()
		currentSection = ldm.newSection()
		
		// see if we can extract global section props from the body
		// if not - a non-null default section will be created anyway
		def globalSectionProps = xDoc.getDocument()?.getBody()?.getSectPr()
		if (globalSectionProps) {
			XWPFHeaderFooterPolicy sectPolicy = new XWPFHeaderFooterPolicy(xDoc, globalSectionProps)
			currentSection.fillHeadersAndFootersFrom(sectPolicy)
		}
		
		currentBlock = currentSection.body
		processSectionBodyOrCell(xDoc.getBodyElements())
		
		ldm
	}
	
	private void processSectionBodyOrCell(List<IBodyElement> contents) {
		for (def elem : contents) {
			switch (elem.getElementType()) {
				// Element types other than paragraphs and tables produce no output.
				case BodyElementType.PARAGRAPH: processParagraph(elem); break
				case BodyElementType.TABLE: processTable(elem); break
				// what should we do with other kinds of elements?
			}
		}
	}
	
	private void processTable(XWPFTable xTable) {
		def table = new Document.Table()
		currentBlock.elements << table
		
		// Saved so that content after the table, or after a nested table, lands in the enclosing
		// block rather than in the last cell visited.
		def parentBlock = currentBlock
		
		for (def xRow : xTable.getRows()) {
			def row = new Document.Table.Row()
			table.rows << row
			
			for (def xCell : xRow.getTableCells()) {
				// Each cell gets its own Body; a table inside a cell recurses back through
				// processSectionBodyOrCell.
				currentBlock = new Document.Section.Body()
				row.cells << currentBlock
				processSectionBodyOrCell(xCell.getBodyElements())
			}
		}
		
		currentBlock = parentBlock
	}
	
	private void processParagraph(XWPFParagraph xParagraph) {
		def paragraph = new Document.Paragraph(style: xParagraph.getStyle())
		
		for (def run : xParagraph.getRuns()) {
			// Runs that yield null, meaning no text, no note reference and no picture, are
			// dropped.
			parseParagraphRun(run)?.with { paragraph.runs << it }
		}
		
		currentBlock.elements.add(paragraph)
		
		// process section at the End Of paragraph
		def sectPr = xParagraph.getCTP()?.getPPr()?.getSectPr()
		if (sectPr) {
			processSectionBreak(sectPr)
		}
	}
	
	private Document.TextElement parseParagraphRun(XWPFRun xRun) {
		def result
		
		def ctr = xRun.getCTR()
		def textPieces = ctr.sizeOfTArray()
		if (textPieces > 0) {
			// Concatenates every text piece of the run, so pieces "a" and "b" give "ab".
			def simpleText = (0..textPieces - 1).collect { i -> xRun.getText(i) }.join("")
			result = new Document.TextElement(
					text: Doc2LdmUtility.normalizeNonbreakingSpaces(simpleText)
				   ) 
		} else {

			// Reached only for runs without text; the first note reference or picture child wins,
			// and result stays null if neither is found.
			XmlCursor cursor = ctr.newCursor()
            cursor.selectPath("child::*")
            while (cursor.toNextSelection()) {
                XmlObject obj = cursor.getObject()
				// if in doc there are footnote reference
				  if (obj instanceof CTFtnEdnRef) {
					  result = parseFootnoteOrEndnote(obj)
					  break
                // if in docx there is a picture
				  } else if (obj instanceof CTPicture) {
				// use XWPFRun#getPictureText() as the text of the picture
				      result = new Document.TextElement( 
							  text: xRun.getPictureText()	
					  )
					  break
				  }
			}
			cursor.dispose()
		}
		
		result
	}
	
	private Document.TextElement parseFootnoteOrEndnote(CTFtnEdnRef ref) {
		def noteId = ref.getId()
		// Footnote and endnote references share the CTFtnEdnRef type, so the XML element name
		// tells them apart.
		boolean isAFootnote = ref.getDomNode().getLocalName().equals("footnoteReference")
		XWPFAbstractFootnoteEndnote footnote = isAFootnote ? xDoc.getFootnoteByID(ref.getId().intValue()) : xDoc.getEndnoteByID(ref.getId().intValue()) 
		//extract text from footnote
		def footnoteText = footnote.getParagraphs()*.getText().join("\n")
		isAFootnote ? new Document.Footnote(text: footnoteText, id: noteId) : new Document.Endnote(text: footnoteText, id: noteId)
		
	}
	
	private void processSectionBreak(CTSectPr sectPr) {
/**
 * A section is represented as a <sectPr> tag and contains settings defining section properties that
 * are applied to the document contents starting from the first paragraph of the section unto the
 * paragraph containing the section mark (<sectPr> tag). The section mark itself may be located
 * either at the end-of-paragraph (explicitly or implicitly, for the final section in the body) or inside
 * the document (as the last element in the paragraph).
 */
		def newSection = ldm.newSection()
		// The new section inherits the current headers and footers, which lets the body-level ones
		// reach the final section, which has no paragraph sectPr of its own.
		currentSection.copyHeadersAndFootersTo(newSection)
		
		XWPFHeaderFooterPolicy sectPolicy = new XWPFHeaderFooterPolicy(xDoc, sectPr)
		// This sectPr describes the section now ending, so it overwrites that section's inherited
		// headers and footers.
		currentSection.fillHeadersAndFootersFrom(sectPolicy)
		
		currentSection = newSection
		currentBlock = currentSection.body
	}
	
}

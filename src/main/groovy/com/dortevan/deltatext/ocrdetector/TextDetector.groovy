/*
 * Collects text blocks from PDF content-stream commands, which the caller feeds one at a time in
 * stream order. A block is kept for each valid Tm followed directly by a valid Tj. Only the
 * pending block and the tmFound flag carry over between calls, and any other command clears them.
 */
package com.dortevan.deltatext.ocrdetector

import org.apache.pdfbox.cos.COSNumber
import org.apache.pdfbox.cos.COSString

class TextDetector {
    private boolean tmFound = false
    private TextBlock tempTextBlock = null
    private List<TextBlock> textBlocks = []

    // A text block is recorded when a Tm command is directly followed by a Tj command
    void checkForText(PDFCommand command) {
        if (Utils.checkArgumentsAreValidForOperator(command, PDFOperator.Tm)) {
            tmFound = true
            // Operands 4 and 5 of the six-number Tm matrix are its x and y translation.
            tempTextBlock = new TextBlock((COSNumber) command.operands[4], (COSNumber) command.operands[5])
        } else if (tmFound && Utils.checkArgumentsAreValidForOperator(command, PDFOperator.Tj)) {
            tempTextBlock.setText(((COSString) command.operands[0]).string)

            textBlocks.add(tempTextBlock)
            tmFound = false
            tempTextBlock = null
        } else {
            tmFound = false
            tempTextBlock = null
        }
    }

    List<TextBlock> getTextBlocks() {
        // Returns the internal list itself, so the caller sees blocks added by later calls.
        return textBlocks
    }

}

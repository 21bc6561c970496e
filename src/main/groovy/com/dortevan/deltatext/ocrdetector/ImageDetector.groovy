/*
 * Collects an Image for each cm command that is directly followed by a Do. Commands are fed one at
 * a time, and the pending box is held between calls, so they must arrive in stream order.
 */
package com.dortevan.deltatext.ocrdetector

import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.cos.COSNumber

class ImageDetector {
    private boolean cmFound = false
    private Image tempImage = null

    private List<Image> images = new ArrayList<>()

    // An image is a "cm" operator directly followed by a "Do" operator
    void checkForImage(PDFCommand command) {
        if (Utils.checkArgumentsAreValidForOperator(command, PDFOperator.cm)) {
            cmFound = true
            // Operands 0 and 3 are the matrix's scales and 4 and 5 are its offsets. Operands 1 and
            // 2 are ignored, and a second cm replaces the pending box.
            tempImage = new Image(
                    (COSNumber) command.operands[0],
                    (COSNumber) command.operands[3],
                    (COSNumber) command.operands[4],
                    (COSNumber) command.operands[5])
        } else if (cmFound && Utils.checkArgumentsAreValidForOperator(command, PDFOperator.Do)) {
            tempImage.setName(((COSName) command.operands[0]).name)
            images.add(tempImage)
            cmFound = false
            tempImage = null
        } else {
            // Any other command between cm and Do drops the pending box.
            cmFound = false
            tempImage = null
        }
    }

    List<Image> getImages() {
        return images
    }
}

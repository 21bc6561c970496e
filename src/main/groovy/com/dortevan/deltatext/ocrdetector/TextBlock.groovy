/*
 * One piece of PDF page text and the x and y position taken from the operands of the command that
 * placed it.
 */
package com.dortevan.deltatext.ocrdetector

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString
import org.apache.pdfbox.cos.COSNumber

@EqualsAndHashCode
@ToString(includeNames = true, includePackage = false)
class TextBlock {
    String text
    float x
    float y

    TextBlock(COSNumber xOffset, COSNumber yOffset) {
        this.x = xOffset.floatValue()
        this.y = yOffset.floatValue()
    }
}

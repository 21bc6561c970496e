/*
 * Builds a page rectangle for one image from the scale and offset numbers of a PDF cm matrix; the
 * name is set afterwards by the caller.
 */
package com.dortevan.deltatext.ocrdetector

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString
import org.apache.pdfbox.cos.COSNumber

@EqualsAndHashCode
@ToString(includeNames = true, includePackage = false)
class Image {
    String name
    float x0, y0, x1, y1

    Image(COSNumber xScale, COSNumber yScale, COSNumber xOffset, COSNumber yOffset) {
        x0 = xOffset.floatValue()
        y0 = yOffset.floatValue()
        // The far corner is offset plus scale, e.g. offset 50 and scale 100 give x0 50 and x1 150.
        x1 = x0 + xScale.floatValue()
        y1 = y0 + yScale.floatValue()
    }
}

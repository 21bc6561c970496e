/*
 * Holds one content-stream operator with its operand list, as handed to the detectors, and the
 * generated toString prints field names.
 */
package com.dortevan.deltatext.ocrdetector

import groovy.transform.ToString
import org.apache.pdfbox.contentstream.operator.Operator
import org.apache.pdfbox.cos.COSBase

@ToString(includeNames = true, includePackage = false)
class PDFCommand {

    Operator operator
    List<COSBase> operands

    PDFCommand(Operator operator, List<COSBase> operands) {
        this.operator = operator
        this.operands = operands
    }
    
}

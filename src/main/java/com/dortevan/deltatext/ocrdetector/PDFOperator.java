package com.dortevan.deltatext.ocrdetector;

/**
 * PDF content stream operators that the OCR detectors look for, by their operator names.
 */
public enum PDFOperator {
    /** Concatenates a matrix to the current transformation matrix. */
    cm("cm"),
    /** Sets the text matrix. */
    Tm("Tm"),
    /** Paints an XObject, such as an image. */
    Do("Do"),
    /** Shows a text string. */
    Tj("Tj");

    public final String stringValue;

    PDFOperator(String stringValue) {
        this.stringValue = stringValue;
    }
}

package com.dortevan.deltatext.diffutils.inputfilepreprocessing;

/**
 * The kind of document whose headers and footers are left out of the comparison.
 */
public enum IgnoreHeaderFooterInfoType {
    PDF, JAXML, WORD
}

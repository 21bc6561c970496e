package com.dortevan.deltatext.diffutils.inputfilepreprocessing;

/**
 * The kind of document whose footnotes are moved to the end before comparing.
 */
public enum IgnoreFootnoteLocationDifferencesType {
    PDF, JAXML, WORD, HTML
}

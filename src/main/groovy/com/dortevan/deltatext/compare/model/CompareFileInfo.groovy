package com.dortevan.deltatext.compare.model

import com.dortevan.deltatext.api.CompareOptions

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

/**
 * Bean that holds information about the compare request: the comparison options and file names.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(includeSuperProperties = true)
class CompareFileInfo extends CompareOptions{
    /**
     * File name for this compare request
     */
    String fileName
    /**
     * Extended whitespace file name
     */
    String extendedWhitespaceFileName
    /**
     * Find and replace pattern file name
     */
    String findAndReplacePatternFileName
    /**
     * Resolve character entity references dtd file name
     */
    String resolveCharacterEntityReferencesDtdFileName
    /**
     * The XSL stylesheet to use.
     */
    String xslStylesheetFileName

}

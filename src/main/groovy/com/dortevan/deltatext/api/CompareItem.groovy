/*
 * Describes one side of a comparison: the document to compare, the options applied to it, and
 * optional helper resources for whitespace, find-and-replace, entity resolution and XSL.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.compare.model.BinaryResource
import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.compare.model.TypedBinaryResource

interface CompareItem {
    CompareOptions getCompareOptions()

    TypedBinaryResource getResource()

    StringResource getExtendedWhitespaceResource()
    StringResource getFindAndReplacePatternResource()
    StringResource getResolveCharacterEntityReferencesDtdResource()
    BinaryResource getXslStylesheetResource()
}

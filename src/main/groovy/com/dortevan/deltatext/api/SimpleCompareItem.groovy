/*
 * Mutable CompareItem whose interface getters come from Groovy properties; it is created around
 * the document resource and the remaining parts are set through chained setters.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.compare.model.BinaryResource
import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.compare.model.TypedBinaryResource

import groovy.transform.builder.Builder
import groovy.transform.builder.SimpleStrategy

@Builder(builderStrategy = SimpleStrategy)
class SimpleCompareItem implements CompareItem {
    /**
     * Starts as a new CompareOptions, so getCompareOptions returns defaults unless it is replaced.
     */
    CompareOptions compareOptions = new CompareOptions()
    TypedBinaryResource resource
    StringResource extendedWhitespaceResource
    StringResource findAndReplacePatternResource
    StringResource resolveCharacterEntityReferencesDtdResource
    BinaryResource xslStylesheetResource

    SimpleCompareItem(TypedBinaryResource resource) {
        this.resource = resource
    }
}

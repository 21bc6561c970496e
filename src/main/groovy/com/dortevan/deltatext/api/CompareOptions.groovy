/*
 * Holds the preprocessing switches for one compared item as plain mutable fields, so a new
 * instance starts with its booleans false and its enums null.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.compare.model.ImageSupportStrategy
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.IgnoreFootnoteLocationDifferencesType
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.IgnoreHeaderFooterInfoType

import groovy.transform.EqualsAndHashCode
import groovy.transform.builder.Builder
import groovy.transform.builder.SimpleStrategy

/**
 * SimpleStrategy makes each generated setter return this, so calls can be chained on a new
 * CompareOptions.
 */
@Builder(builderStrategy = SimpleStrategy)
@EqualsAndHashCode
class CompareOptions {
    boolean resolveNumericCharacterEntities
    boolean ignoreHyphenCarriageReturns
    ImageSupportStrategy imageSupportStrategy
    /**
     * The only flag that defaults to true.
     */
    boolean multiColumnSupport = true
    IgnoreFootnoteLocationDifferencesType ignoreFootnoteLocationDifferencesType
    IgnoreHeaderFooterInfoType ignoreHeaderFooterInfoType
}

/*
 * Holds the two items to compare together with report style, character equivalency and case
 * handling. Values go in through setters and come back out through the CompareRequest getters.
 * Each setter returns the same instance, so the setters can be chained in any order. Fields that
 * are never set stay null, and ignoreCase stays false.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.jaxb.ReportStyle
import org.apache.commons.compress.PasswordRequiredException

class SimpleCompareRequest implements CompareRequest {
    private CompareItem source
    private CompareItem target
    private ReportStyle reportStyle
    private StringResource characterEquivalency
    private boolean ignoreCase
    private static final PasswordRequiredException PRE = null

    /**
     * Returns this rather than void, so a whole request can be built in one chained expression.
     */
    SimpleCompareRequest setSource(CompareItem source) {
        this.source = source
        return this
    }

    SimpleCompareRequest setTarget(CompareItem target) {
        this.target = target
        return this
    }

    SimpleCompareRequest setReportStyle(ReportStyle reportStyle) {
        this.reportStyle = reportStyle
        return this
    }

    SimpleCompareRequest setCharacterEquivalency(StringResource characterEquivalency) {
        this.characterEquivalency = characterEquivalency
        return this
    }

    SimpleCompareRequest setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase
        return this
    }

    @Override
    CompareItem getSource() {
        return source
    }

    @Override
    CompareItem getTarget() {
        return target
    }

    @Override
    final ReportStyle getReportStyle() {
        return reportStyle
    }

    @Override
    final StringResource getCharacterEquivalency() {
        return characterEquivalency
    }

    /**
     * getIgnoreCase and isIgnoreCase read the same field, so both boolean property styles give one
     * value.
     */
    @Override
    final boolean getIgnoreCase() {
        return ignoreCase
    }

    final boolean isIgnoreCase() {
        return ignoreCase
    }
}

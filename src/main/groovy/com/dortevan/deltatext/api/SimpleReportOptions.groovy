/*
 * Report layout and abbreviation options with chainable setters; layout starts as INLINE and
 * abbreviate starts false.
 */
package com.dortevan.deltatext.api

class SimpleReportOptions implements ReportOptions {
    private ReportLayoutType layoutType
    private boolean abbreviate
    SimpleReportOptions() { layoutType = ReportLayoutType.INLINE }
    SimpleReportOptions setLayoutType(ReportLayoutType layoutType) {
        this.layoutType = layoutType
        return this
    }
    SimpleReportOptions setAbbreviate(boolean abbreviate) {
        this.abbreviate = abbreviate
        return this
    }
    @Override
    ReportLayoutType getLayoutType() {
        return layoutType
    }
    /**
     * Both boolean accessor styles read the same abbreviate field.
     */
    boolean getAbbreviate() { return abbreviate }
    @Override
    boolean isAbbreviate() { return abbreviate }
}

/*
 * Enumerates two report layouts: Jackson reads and writes them as "inline" or "sideBySide", while
 * layoutName holds a capitalized label.
 */
package com.dortevan.deltatext.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum ReportLayoutType {
    @JsonProperty("inline") INLINE("Inline"),
    @JsonProperty("sideBySide") SIDE_BY_SIDE("SideBySide");

    public final String layoutName;

    ReportLayoutType(String layoutName) {
        this.layoutName = layoutName;
    }
}

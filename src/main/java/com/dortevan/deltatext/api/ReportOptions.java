/*
 * Declares read access to a report's layout type and abbreviation flag.
 */
package com.dortevan.deltatext.api;

public interface ReportOptions {
    ReportLayoutType getLayoutType();
    boolean isAbbreviate();
}

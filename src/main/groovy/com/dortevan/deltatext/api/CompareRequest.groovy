/*
 * Bundles the two items to compare with the report style, character equivalency table and case
 * sensitivity.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.jaxb.ReportStyle

interface CompareRequest {
    CompareItem getSource()

    CompareItem getTarget()

    ReportStyle getReportStyle()

    StringResource getCharacterEquivalency()

    boolean getIgnoreCase()
}

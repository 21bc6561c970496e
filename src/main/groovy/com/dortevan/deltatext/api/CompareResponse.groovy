/*
 * Result of one comparison: the match percentage and report bytes.
 */
package com.dortevan.deltatext.api

interface CompareResponse {
    Double getPercentMatch()

    byte[] getReport()
}

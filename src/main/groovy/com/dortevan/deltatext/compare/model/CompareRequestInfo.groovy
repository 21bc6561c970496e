/*
 * Holds the options for one compare request: report outputs, case handling, the file sets to
 * compare and who requested it. Generated equals and hashCode compare every property.
 */
package com.dortevan.deltatext.compare.model

import groovy.transform.EqualsAndHashCode

/**
 * Represents compare request input data.
 */
@EqualsAndHashCode
class CompareRequestInfo {
    boolean inlineReport
    boolean pdfReport
    boolean abbreviateLengthyMatches
    boolean sendReportByEmail
    String characterEquivalenciesFileName
    boolean ignoreCaseDifferences
    List<CompareFileSetInfo> compareFileSets
    String userId
    String email
    boolean absoluteFilePaths
}

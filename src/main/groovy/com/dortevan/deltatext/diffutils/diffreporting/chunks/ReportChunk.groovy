/*
 * Pairs a source and a target token list for a diff report; the constructor wraps each list in
 * Tokens, and subclasses give the chunk's kind through getType.
 */
package com.dortevan.deltatext.diffutils.diffreporting.chunks

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

@ToString(includePackage = false)
@EqualsAndHashCode
abstract class ReportChunk {
    Tokens sourceTokens
    Tokens targetTokens

    ReportChunk(List<String> sourceTokens, List<String> targetTokens) {
        this.sourceTokens = new Tokens(sourceTokens)
        this.targetTokens = new Tokens(targetTokens)
    }

    abstract String getType()
}

/*
 * Models a matching run of tokens and keeps both sides' lists; unlike the change chunks, it takes
 * no change number.
 */
package com.dortevan.deltatext.diffutils.diffreporting.chunks

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

@ToString(includeSuper = true, includePackage = false)
@EqualsAndHashCode(callSuper = true)
class EqualChunk extends ReportChunk {
    final String type = "equal"

    EqualChunk(List<String> sourceTokens, List<String> targetTokens) {
        super(sourceTokens, targetTokens)
    }
}

/*
 * A numbered report chunk for one change, linked to the next change.
 */
package com.dortevan.deltatext.diffutils.diffreporting.chunks

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

/**
 * Equality, hashing and toString skip nextChange, so they never follow the chain of linked
 * changes.
 */
@EqualsAndHashCode(callSuper = true, excludes = 'nextChange')
@ToString(includeSuper = true, includePackage = false, excludes = 'nextChange')
abstract class ChangeChunk extends ReportChunk {

    int changeNumber
    ChangeChunk nextChange

    ChangeChunk(List<String> sourceTokens, List<String> targetTokens, int changeNumber) {
        super(sourceTokens, targetTokens)
        this.changeNumber = changeNumber
    }

    abstract String getText()
}

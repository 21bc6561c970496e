/*
 * Models an inserted run of tokens, kept as target tokens with an empty source side.
 */
package com.dortevan.deltatext.diffutils.diffreporting.chunks

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

@ToString(includeSuper = true, includePackage = false)
@EqualsAndHashCode(callSuper = true)
class InsertChunk extends ChangeChunk {
    final String type = "insert"

    InsertChunk(List<String> tokens, int changeNumber) {
        super ([], tokens, changeNumber)
    }

    @Override
    String getText() {
        // Only the target side holds tokens here.
        return targetTokens.text
    }

}

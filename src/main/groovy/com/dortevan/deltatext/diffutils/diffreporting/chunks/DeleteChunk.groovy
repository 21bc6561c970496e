/*
 * Models a deleted run of tokens, kept as source tokens with an empty target side.
 */
package com.dortevan.deltatext.diffutils.diffreporting.chunks

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

@ToString(includeSuper = true, includePackage = false)
@EqualsAndHashCode(callSuper = true)
class DeleteChunk extends ChangeChunk {
    final String type = "delete"

    DeleteChunk(List<String> tokens, int changeNumber) {
        super (tokens, [], changeNumber)
    }

    @Override
    String getText() {
        // Only the source side holds tokens here.
        return sourceTokens.text
    }
}

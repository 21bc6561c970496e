/*
 * Rewrites content by running each find pattern over the whole text in list order, so later
 * patterns see the output of earlier ones. Each match is swapped for what its pattern's
 * getReplacement returns for the current matcher.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace

import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessor
import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns.FindAndDoPattern

import java.util.regex.Matcher

class RegexFindAndReplacePreProcessor implements ContentPreProcessor {

    List<FindAndDoPattern> findAndDoPatterns

    RegexFindAndReplacePreProcessor(List<FindAndDoPattern> findAndDoPatterns) {
        this.findAndDoPatterns = findAndDoPatterns
    }

    @Override
    String modifyContent(String oldContent) {
        // With an empty pattern list the input comes back unchanged.
        String returnContent = oldContent
        StringBuffer buffer
        Matcher matcher
        findAndDoPatterns.each {
            buffer = new StringBuffer()
            matcher = it.findPattern.matcher(returnContent)
            while(matcher.find()) {
                // appendReplacement treats $ and backslash in the replacement as group references
                // and escapes.
                matcher.appendReplacement(buffer, it.getReplacement(matcher))
            }
            matcher.appendTail(buffer)
            returnContent = buffer.toString()
        }

        return returnContent
    }

}

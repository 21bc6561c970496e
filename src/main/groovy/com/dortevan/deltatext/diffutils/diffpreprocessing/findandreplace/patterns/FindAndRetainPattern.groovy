/*
 * Rewrites each match down to the text its capture groups hold, dropping whatever the groups leave
 * out.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

import java.util.regex.Matcher
import java.util.regex.Pattern

@ToString(includeSuper = true, includeNames = true, includePackage = false)
@EqualsAndHashCode(callSuper = true)
class FindAndRetainPattern extends FindAndDoPattern {

    FindAndRetainPattern(Pattern findPattern) {
        super(findPattern)
    }

    // Keeps only the captured groups joined together, or the whole match when there are no groups
    @Override
    String getReplacement(Matcher matcher) {
        // In Groovy a groupCount of 0 is false, which selects the whole match. For example,
        // (\d+)-(\d+) on "12-34" returns "1234".
        return matcher.groupCount() ? ((1..matcher.groupCount()).collect({ matcher.group(it) }).join('')) : matcher.group()
    }
}

/*
 * Replaces every match with the fixed replaceString, whatever the match contained.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The generated equals and hashCode add replaceString to the inherited regex-source comparison, so
 * the same regex with different replacement text gives distinct patterns.
 */
@ToString(includeSuper = true, includeNames = true, includePackage = false)
@EqualsAndHashCode(callSuper = true)
class FindAndReplacePattern extends FindAndDoPattern {

    final String replaceString

    FindAndReplacePattern(Pattern findPattern, String replaceString) {
        super(findPattern)
        this.replaceString = replaceString
    }

    @Override
    String getReplacement(Matcher matcher) {
        return replaceString
    }
}

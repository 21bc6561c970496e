/*
 * Base type for regex-driven text edits, where a subclass decides what each match of findPattern
 * becomes by implementing getReplacement for the current Matcher. Equality and hashing use only
 * the regex source string, so patterns compiled from the same source with different flags compare
 * equal.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns

import groovy.transform.ToString

import java.util.regex.Matcher
import java.util.regex.Pattern

@ToString(includeNames = true, includePackage = false)
abstract class FindAndDoPattern {
    final Pattern findPattern

    FindAndDoPattern(Pattern findPattern) {
        this.findPattern = findPattern
    }

    abstract String getReplacement(Matcher matcher)

    // Two patterns are equal when they are of the same class and their regex sources match
    @Override
    boolean equals(Object other) {
        if (is(other)) {
            return true
        }
        if (other == null) {
            return false
        }
        // The exact class check keeps a FindAndReplacePattern from equalling a
        // FindAndRetainPattern built from the same regex.
        if (getClass() != other.getClass()) {
            return false
        }
        return findPattern.pattern() == (other as FindAndDoPattern).findPattern.pattern()
    }

    @Override
    int hashCode() {
        return findPattern?.pattern()?.hashCode() ?: 0
    }
}

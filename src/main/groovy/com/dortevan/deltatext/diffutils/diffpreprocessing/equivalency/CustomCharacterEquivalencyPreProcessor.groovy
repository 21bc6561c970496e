/*
 * Rewrites text by replacing each match of one regex, built from a CustomCharacterEquivalencyRules
 * object, with the substitute that the same rules object returns for the matched text. The rules
 * supply both the pattern and the per-match replacement, so the two must agree on what can match.
 * Text between and after matches is copied through unchanged.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessor

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * This ContentPreProcessor allows you to create a set of equivalency rules where each entry holds a list of characters
 * that you want to be treated as equivalent. Every instance of all but one of the characters in the list are replaced
 * with the remaining one. This process is done in a single regex pattern.
 */
class CustomCharacterEquivalencyPreProcessor implements ContentPreProcessor {

    CustomCharacterEquivalencyRules rules
    Pattern findSubstitutionsPattern

    /**
     * Constructor.
     *
     * @param rules the equivalency rules to apply
     */
    CustomCharacterEquivalencyPreProcessor(CustomCharacterEquivalencyRules rules) {
        if (rules == null) {
            throw new IllegalArgumentException('CustomCharacterEquvalencyRules cannot be null.')
        }
        this.rules = rules
        // Built once here and reused on every call, so the pattern reflects the rules as they
        // stood at construction.
        findSubstitutionsPattern = rules.buildSubstitutionMatchPattern()
    }

    @Override
    String modifyContent(String oldContent) {
        StringBuffer sb = new StringBuffer()
        Matcher matcher = findSubstitutionsPattern.matcher(oldContent)
        while (matcher.find()) {
            // Trace: with a match on '1' mapped to 'Z', input 'x1y' yields 'xZy', because
            // appendReplacement first copies the 'x' that precedes the match.
            String replacement = rules.getReplacement(matcher.group())
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement))
        }
        // copy the remaining content after the last match (or the whole content if nothing matched)
        matcher.appendTail(sb)
        return sb.toString()
    }
}

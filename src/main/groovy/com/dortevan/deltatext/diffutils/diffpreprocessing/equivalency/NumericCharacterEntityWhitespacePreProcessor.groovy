/*
 * Substitutes numeric character entities only when the replacement character counts as whitespace
 * under the supplied WhitespaceDefinition.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition

import java.util.regex.Matcher

/**
 * Filter for whitespace entities.
 */
class NumericCharacterEntityWhitespacePreProcessor extends AbstractNumericCharacterEntityPreProcessor {

    WhitespaceDefinition whitespaceDefinition

    NumericCharacterEntityWhitespacePreProcessor(WhitespaceDefinition whitespaceDefinition) {
        this.whitespaceDefinition = whitespaceDefinition
    }

    @Override
    void replace(Matcher matcher, StringBuffer sb, String replacement) {
        // When this is skipped, the append position does not move, so the next appendReplacement
        // or appendTail copies the original entity text unchanged.
        if (whitespaceDefinition.isWhitespaceCharacter(replacement)) {
            matcher.appendReplacement(sb, replacement)
        }
    }
}

/*
 * Supplies the base class's replace step by unconditionally writing the given replacement over the
 * current match, so every match passed in is substituted.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

import java.util.regex.Matcher

/**
 * This replaces all numeric character entities in a string with the single character that the entity represents.
 */
class NumericCharacterEntityPreProcessor extends AbstractNumericCharacterEntityPreProcessor {

    @Override
    void replace(Matcher matcher, StringBuffer sb, String replacement) {
        matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement))
    }
}

/*
 * Contract used by CustomCharacterEquivalencyPreProcessor: one pattern matches every substitutable
 * character, and getReplacement maps each matched text to its substitute.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

import java.util.regex.Pattern

/**
 * Interface that defines a set of custom rules defining equivalent characters, and how those groups of equivalent
 * characters get decomposed into substitution pairs. Each of the substitution pairs is matched in a regex
 * replaceAll-type operation, and replaced with the provided substitute.
 */
interface CustomCharacterEquivalencyRules {

    Pattern buildSubstitutionMatchPattern()

    String getReplacement(String group)
}

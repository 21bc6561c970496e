package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.diffutils.input.InputFile

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.apache.commons.lang.StringEscapeUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CustomCharacterEquivalencyDefinition implements CustomCharacterEquivalencyRules {
  /**
   * Group 1 holds exactly four hex digits, so only code points up to FFFF can be written in the
   * resource.
   */
  public final static Pattern UNICODE_CHAR_REGEX = ~/\\u([0-9a-fA-F]{4})/

  /**
   * Keys are characters to replace and values their substitutes; the TreeMap keeps keys sorted,
   * which fixes their order in the built pattern.
   */
  private Map<String,String> substitutions = new TreeMap<String,String>()
  InputFile source
  InputFile target

  private final static transient Logger log = LoggerFactory.getLogger(CustomCharacterEquivalencyDefinition.name)

  CustomCharacterEquivalencyDefinition(StringResource equivalency, InputFile source, InputFile target) {
    // Parsing must fill the map before `validate` reads it; duplicate characters already throw
    // here.
    parseEquivalencyList(equivalency)
    this.source = source
    this.target = target
    validate(equivalency, substitutions, this.source, this.target)
  }

  // The first code point on a line is the substitute for every further code point on that line
  private void parseEquivalencyList(StringResource equivalency) {
    equivalency.eachLine { String equivalentCharLine ->
      Matcher matcher = equivalentCharLine =~ UNICODE_CHAR_REGEX
      String substitutionChar = null
      while (matcher.find()) {
        if (substitutionChar == null) {
          substitutionChar = translateAndValidateSubstitutionChar(matcher.group(1))
        } else {
          substitutions.put(translateAndValidateSubstitutionChar(matcher.group(1)), substitutionChar)
        }
      }
    }
  }

  /**
   * The whole raw content is rescanned, so substitutes and characters on single-escape lines are
   * checked for whitespace as well; scanning stops at the first error.
   */
  private static void validate(StringResource equivalency, Map<String,String> substitutions, InputFile sourceInputFile, InputFile targetInputFile) {
    String errMsg = null
    if (substitutions.isEmpty()) {
      errMsg = "Straight character equivalency file '${equivalency.name}' did not contain " +
          'any valid character equivalency substitution rules.'
    } else {
      Matcher unicodeCharMatcher = equivalency.content =~ UNICODE_CHAR_REGEX

      while(unicodeCharMatcher.find() && errMsg == null) {
        String escapedUnicodeValue = unicodeCharMatcher.group()
        // `unescapeJava` turns the six-character escape text into the actual character tested
        // against each whitespace definition.
        String unescapedUnicodeValue = StringEscapeUtils.unescapeJava(escapedUnicodeValue)
        if (sourceInputFile.whitespaceDefinition.isWhitespaceCharacter(unescapedUnicodeValue)) {
          errMsg = "Straight character equivalency file '${equivalency.name}' contains " +
              "character '${escapedUnicodeValue}' which is defined as whitespace for source file " +
              "'${sourceInputFile.name}'.  This is not valid because whitespace characters " +
              'are not allowed in the straight character equivalency file.'
        } else if (targetInputFile.whitespaceDefinition.isWhitespaceCharacter(unescapedUnicodeValue)){
          errMsg = "Straight character equivalency file '${equivalency.name}' contains " +
              "character '${escapedUnicodeValue}' which is defined as whitespace for target file " +
              "'${targetInputFile.name}'.  This is not valid because whitespace characters " +
              'are not allowed in the straight character equivalency file.'
        }
      }
    }

    if (errMsg != null) {
      RuntimeException e = new InvalidCustomCharacterEquivalencyFileException(errMsg)
      log.error(errMsg, e)
      throw e
    }

  }

  /**
   * The character is rejected if it is already a key or a value, so each character may appear in
   * only one place in the file.
   */
  private String translateAndValidateSubstitutionChar(String hexCodePoint) {
    String substitutionChar = CodePointUtil.getCharacterFromHexCodePoint(hexCodePoint)

    if (substitutions.containsKey(substitutionChar) || substitutions.containsValue(substitutionChar)) {
      throw new InvalidCustomCharacterEquivalencyFileException('Character [' + substitutionChar + '] was defined more than once in definition file.')
    }

    return substitutionChar
  }

  Pattern buildSubstitutionMatchPattern() {
    // For keys `a` and `b` this builds `[\Qa\E\Qb\E]`, quoted so that `]`, `^`, `-` or `\` stay
    // literal; validation guarantees at least one key, so the class is never empty.
    StringBuilder builder = new StringBuilder('[')
    substitutions.keySet().each { builder.append(Pattern.quote(it)) }
    builder.append(']')
    return Pattern.compile(builder.toString())
  }

  String getReplacement(String foundChar) {
    // Returns null for a character that is not a key.
    return substitutions.get(foundChar)
  }
}

/*
 * Replaces numeric character references such as `&#65;` or `&#x41;` with the character they
 * encode, using the hex or decimal conversion chosen by the `x` marker. Subclasses decide through
 * `replace` how each match and its replacement go into the buffer.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessor

import java.util.regex.Matcher
import java.util.regex.Pattern

abstract class AbstractNumericCharacterEntityPreProcessor implements ContentPreProcessor {
  private static Pattern NUMERIC_CHAR_REFERENCE = Pattern.compile(/&#(x?)((?<=x)[0-9A-Fa-f]+|[0-9]+);/)

  String modifyContent(String content) {
    StringBuffer sb = new StringBuffer()
    Matcher matcher = NUMERIC_CHAR_REFERENCE.matcher(content)
    while (matcher.find()) {
      // Groovy truth makes group 1 true only when it is `x`, so `&#x41;` is read as hex 41 and
      // yields `A`; without `x` only decimal digits match, so `&#1F;` stays as it is.
      String replacement = translateNumericValue(matcher.group(1) as boolean, matcher.group(2))
      replace(matcher,sb,replacement)
    }
    // copy the remaining content after the last match (or the whole content if nothing matched)
    matcher.appendTail(sb)

    return sb.toString()
  }
  abstract void replace(Matcher matcher, StringBuffer sb, String replacement)

  static String translateNumericValue(boolean isHexadecimal, String numericValue) {
    return (isHexadecimal ? CodePointUtil.getCharacterFromHexCodePoint(numericValue) : CodePointUtil.getCharacterFromDecimalCodePoint(numericValue))
  }
}

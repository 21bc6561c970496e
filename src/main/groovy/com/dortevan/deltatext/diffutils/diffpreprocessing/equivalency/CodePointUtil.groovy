/*
 * Converts a code point written as decimal or hex text into its character, which may be two chars
 * long.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

class CodePointUtil {
  static String getCharacterFromDecimalCodePoint(String codePoint) {
    return String.valueOf(Character.toChars(Integer.valueOf(codePoint)))
  }

  static String getCharacterFromHexCodePoint(String codePoint) {
    return String.valueOf(Character.toChars(Integer.valueOf(codePoint,16)))
  }
}

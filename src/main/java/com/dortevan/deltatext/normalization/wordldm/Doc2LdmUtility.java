package com.dortevan.deltatext.normalization.wordldm;

import java.util.Arrays;

/**
 * Text helpers for the Word to LDM builders: Word's special characters are recognised, and only
 * the words and plain whitespace reach the LDM text.
 */
public final class Doc2LdmUtility {

    private Doc2LdmUtility() {
    }

    /**
     * Word's special characters in document text.
     */
    public enum SpecialChars {
        PICTURE_ANCHOR('\u0008'),
        AUTONUMBERED_FOOTNOTE_REFERENCE('\u0002'),
        LINE_BREAK('\u000b'),
        LF('\n'),
        CR('\r'),
        FIELD_START('\u0013'),
        FIELD_VALUE_SEPARATOR('\u0014'),
        FIELD_END('\u0015');

        /** What line breaks become in the LDM text. */
        public static final String NEW_LINE = "\n";

        private final char code;

        SpecialChars(char code) {
            this.code = code;
        }

        /**
         * @return the special character with this code, or null for any other character
         */
        public static SpecialChars fromCode(char ch) {
            return Arrays.stream(values()).filter(special -> special.code == ch).findFirst().orElse(null);
        }

        /**
         * Tabs and printable characters are normal; special and other control characters are not.
         */
        public static boolean isNormalCharacter(char ch) {
            return ch == '\t' || (!Character.isISOControl(ch) && fromCode(ch) == null);
        }

        public static boolean hasSpecialCharacters(String text) {
            return text.chars().anyMatch(ch -> !isNormalCharacter((char) ch));
        }
    }

    /**
     * Keeps the normal characters, turns line breaks into new lines and drops every other special
     * character; null stays null.
     */
    public static String filterString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (char ch : text.toCharArray()) {
            SpecialChars special = SpecialChars.fromCode(ch);
            if (SpecialChars.isNormalCharacter(ch)) {
                result.append(ch);
            } else if (special == SpecialChars.LINE_BREAK || special == SpecialChars.CR || special == SpecialChars.LF) {
                result.append(SpecialChars.NEW_LINE);
            }
        }
        return normalizeNonbreakingSpaces(result.toString());
    }

    public static String normalizeNonbreakingSpaces(String text) {
        return text.replace('\u00a0', ' ');
    }

    /**
     * Gives a .doc style name the form of a .docx style id, so "heading 1" becomes "Heading1".
     */
    public static String normalizeStyleName(String styleName) {
        if (styleName == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (String word : styleName.trim().split("\\s+")) {
            result.append(word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return result.toString();
    }
}
